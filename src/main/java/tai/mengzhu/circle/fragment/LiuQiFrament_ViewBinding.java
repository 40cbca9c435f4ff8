/*
 * Wires LiuQiFrament's five annotated view fields to a view tree: the constructor assigns each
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

public class LiuQiFrament_ViewBinding implements Unbinder {
    private LiuQiFrament target;

    @UiThread
    public LiuQiFrament_ViewBinding(LiuQiFrament target, View source) {
        // target is kept only so unbind can reach the fragment.
        this.target = target;
        target.tvLiuqi1 = c_2.c(source, R.id.tvLiuqi1, "field 'tvLiuqi1'", TextView.class);
        target.tvLiuqi2 = c_2.c(source, R.id.tvLiuqi2, "field 'tvLiuqi2'", TextView.class);
        target.tvLiuqi3 = c_2.c(source, R.id.tvLiuqi3, "field 'tvLiuqi3'", TextView.class);
        target.tv_liuqi = c_2.c(source, R.id.tv_liuqi, "field 'tv_liuqi'", TextView.class);
        target.fl = c_2.c(source, R.id.fl_feed, "field 'fl'", FrameLayout.class);
    }

    /**
     * The fragment's view fields are cleared after this.
     */
    @Override
    public void unbind() {
        // target itself is not cleared, so a second call just nulls the fields again.
        target.tvLiuqi1 = null;
        target.tvLiuqi2 = null;
        target.tvLiuqi3 = null;
        target.tv_liuqi = null;
        target.fl = null;
    }
}
