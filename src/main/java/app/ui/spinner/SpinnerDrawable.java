/*
 * Draws a twelve-spoke loading spinner whose spokes fade from faint to opaque, and animates it by
 * stepping the whole wheel in 30-degree jumps. A looping ValueAnimator feeds onAnimationUpdate,
 * which snaps the value to a multiple of 30, stores it in rotationAngle and requests a redraw;
 * draw then rotates the canvas by that angle. start registers the drawable as update listener and
 * stop removes it, so frames reach it only between those calls.
 */
package app.ui.spinner;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;

public class SpinnerDrawable extends BaseSpinner implements Animatable, ValueAnimator.AnimatorUpdateListener {
    public int lastWidth = 0;
    public int lastHeight = 0;
    public Path spokePath;
    public int rotationAngle = 0;
    public ValueAnimator animator;

    public SpinnerDrawable() {
        spokePath = new Path();
        // Values run from 30 to 3600 over 10 s, so about ten full turns, one per second. The
        // restart from 3600 back to 30 is one ordinary 30-degree step, since 3600 is a multiple of
        // 360.
        animator = ValueAnimator.ofInt(30, 3600);
        animator.setDuration(10000L);
        animator.setInterpolator(null); // 默认匀速运动
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width(), height = bounds.height();
        float spokeWidth = Math.max(1f, width / 22f);
        // The spoke path depends only on size, so it is rebuilt only when the bounds change; the
        // initial 0 values force a build on the first draw unless the bounds are 0 by 0.
        if (lastWidth != width || lastHeight != height) {
            // A bar from 5 to 1 spoke widths in from the right edge, capped by a circle at each
            // end, forms one rounded spoke; e.g. width 220 gives spokeWidth 10 and a spoke
            // spanning x 160 to 220.
            spokePath.reset();
            spokePath.addCircle(width - spokeWidth, height / 2f, spokeWidth, Path.Direction.CW); // 基础结构
            spokePath.addRect(width - spokeWidth * 5, height / 2f - spokeWidth, width - spokeWidth, height / 2f + spokeWidth, Path.Direction.CW);
            spokePath.addCircle(width - spokeWidth * 5, height / 2f, spokeWidth, Path.Direction.CW);
            lastWidth = width;
            lastHeight = height;
        }
        canvas.save();
        canvas.rotate(rotationAngle, width / 2f, height / 2f);
        // Twelve spokes 30 degrees apart fill the circle. Alpha runs from 68 at i=0 to 255 at
        // i=11, so the last-drawn spoke is opaque.
        for (int i = 0; i < 12; i++) {
            paint.setAlpha((i + 4) * 17); // 设置每根幅条的透明度
            // The rotations accumulate, so spoke i sits at rotationAngle + 30*(i+1); restore
            // undoes all thirteen rotations at once.
            canvas.rotate(30f, width / 2f, height / 2f);
            canvas.drawPath(spokePath, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // 按30度一格取整，使幅条逐格转动
        rotationAngle = ((int) valueAnimator.getAnimatedValue() / 30) * 30;
        // e.g. an animated value of 95 gives 90, so the angle changes only when a new 30-degree
        // step is reached.
        invalidateSelf();
    }

    @Override
    public void start() {
        // The running check keeps the listener from being added twice when start is called
        // repeatedly.
        if (!animator.isRunning()) {
            animator.addUpdateListener(this);
            animator.start();
        }
    }

    @Override
    public void stop() {
        // Removing all update listeners also drops any added by other code, and start re-adds this
        // one. cancel leaves rotationAngle at its last value.
        if (animator.isRunning()) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }
}
