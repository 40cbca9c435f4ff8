/*
 * Wires WuYunFrament's five annotated view fields to a view tree: the constructor assigns each
 * field the view under its matching id in source, and unbind sets the same five back to null.
 * initView dereferences these fields, so they have to be assigned first.
 */
package tai.mengzhu.circle.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.b.c_2;

import com.lfueneo.ghen.R;

public class WuYunFrament_ViewBinding implements Unbinder {
    private WuYunFrament target;

    @UiThread
    public WuYunFrament_ViewBinding(WuYunFrament target, View source) {
        // target is kept only so unbind can reach the fragment.
        this.target = target;
        target.tvWuYun1 = c_2.c(source, R.id.tvWuYun1, "field 'tvWuYun1'", TextView.class);
        target.tvWuYun2 = c_2.c(source, R.id.tvWuYun2, "field 'tvWuYun2'", TextView.class);
        target.tvWuYun3 = c_2.c(source, R.id.tvWuYun3, "field 'tvWuYun3'", TextView.class);
        target.tv_wyun = c_2.c(source, R.id.tv_wyun, "field 'tv_wyun'", TextView.class);
        target.fl = c_2.c(source, R.id.fl_feed, "field 'fl'", FrameLayout.class);
    }

    /**
     * The fragment's view fields are cleared after this.
     */
    @Override
    public void unbind() {
        // target itself is not cleared, so a second call just nulls the fields again.
        target.tvWuYun1 = null;
        target.tvWuYun2 = null;
        target.tvWuYun3 = null;
        target.tv_wyun = null;
        target.fl = null;
    }
}
