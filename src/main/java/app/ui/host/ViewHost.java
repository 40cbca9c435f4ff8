/*
 * Contract for an object that wraps views: it exposes its view and host view, takes spacing, a
 * fragment and a spec, reports animation and lock state, and receives touch events.
 */
package app.ui.host;

import app.ui.spec.ViewSpec;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

public interface ViewHost {
    View getView();
    View getHostView();
    void applySpacing(int marginPx, int edgePx, int bottomPx);
    void attachFragment(BaseFragment fragment, View topView, View parentView);
    void attachSpec(ViewSpec spec);
    boolean isAnimating();

    void setLocked(boolean lock);
    boolean isLocked();

    ValueAnimator.AnimatorUpdateListener createUpdateListener(int bias); // 生成动效监听器

    void dispatchTouch(MotionEvent mpr);
}
