/*
 * Connects YuQiFrament's view fields to a view tree: the constructor looks up the view for each of
 * the 17 annotated ids in source and stores it in the matching field, passing the field name
 * along, and unbind clears the same 17. initView, showBasicInfo and the dialog callbacks
 * dereference these fields, so binding has to happen first and none of them is usable after
 * unbind.
 */
package tai.mengzhu.circle.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.b.c_2;

import com.flyco.tablayout.SegmentTabLayout;
import com.lfueneo.ghen.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

public class YuQiFrament_ViewBinding implements Unbinder {
    private YuQiFrament target;

    @UiThread
    public YuQiFrament_ViewBinding(YuQiFrament target, View source) {
        // target is retained only so unbind can reach the fragment later.
        this.target = target;
        target.tvYunQi1 = c_2.c(source, R.id.tvYunQi1, "field 'tvYunQi1'", TextView.class);
        target.tvYunQi2 = c_2.c(source, R.id.tvYunQi2, "field 'tvYunQi2'", TextView.class);
        target.tvYunQi3 = c_2.c(source, R.id.tvYunQi3, "field 'tvYunQi3'", TextView.class);
        target.tv_date = c_2.c(source, R.id.tv_date, "field 'tv_date'", TextView.class);
        target.tv_nongli = c_2.c(source, R.id.tv_nongli, "field 'tv_nongli'", TextView.class);
        target.tab_sex = c_2.c(source, R.id.tab_sex, "field 'tab_sex'", SegmentTabLayout.class);
        target.tabCalendarType = c_2.c(source, R.id.tabCalendarType, "field 'tabCalendarType'", SegmentTabLayout.class);
        target.ll1 = c_2.c(source, R.id.ll1, "field 'll1'", LinearLayout.class);
        target.tv1 = c_2.c(source, R.id.tv1, "field 'tv1'", TextView.class);
        target.tv2 = c_2.c(source, R.id.tv2, "field 'tv2'", TextView.class);
        target.tv3 = c_2.c(source, R.id.tv3, "field 'tv3'", TextView.class);
        target.tvLngLat = c_2.c(source, R.id.tvLngLat, "field 'tvLngLat'", TextView.class);
        target.et_age = c_2.c(source, R.id.et_age, "field 'et_age'", TextView.class);
        target.tvSolarTime = c_2.c(source, R.id.tvSolarTime, "field 'tvSolarTime'", TextView.class);
        target.tvDSTStatus = c_2.c(source, R.id.tvDSTStatus, "field 'tvDSTStatus'", TextView.class);
        target.tvFortuneTelling = c_2.c(source, R.id.tvFortuneTelling, "field 'tvFortuneTelling'", QMUIAlphaImageButton.class);
        target.et_name = c_2.c(source, R.id.et_name, "field 'et_name'", EditText.class);
    }

    /**
     * Clears the fragment's bound view fields so they no longer point at the old views after
     * unbinding.
     */
    @Override
    public void unbind() {
        // Copying target to a local and nulling this.target before clearing means a second unbind
        // stops at the null check instead of touching the fragment again.
        YuQiFrament target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;
        target.tvYunQi1 = null;
        target.tvYunQi2 = null;
        target.tvYunQi3 = null;
        target.tv_date = null;
        target.tv_nongli = null;
        target.tab_sex = null;
        target.tabCalendarType = null;
        target.ll1 = null;
        target.tv1 = null;
        target.tv2 = null;
        target.tv3 = null;
        target.tvLngLat = null;
        target.et_age = null;
        target.tvSolarTime = null;
        target.tvDSTStatus = null;
        target.tvFortuneTelling = null;
        target.et_name = null;
    }
}
