// Stands in for MagicIndicator's ScaleCircleNavigator (not served): a row of dots, one a page, the current one
// larger and in the selected colour; a tapped dot is reported by its index.
package net.lucode.hackware.magicindicator.buildins.circlenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

public class ScaleCircleNavigator extends View implements IPagerNavigator {
    public interface OnCircleClickListener {
        void onClick(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int count, current, normalColor, selectedColor;
    private OnCircleClickListener listener;

    public ScaleCircleNavigator(Context context) {
        super(context);
        radius = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setCircleCount(int count) { this.count = count; invalidate(); }
    public void setNormalCircleColor(int color) { normalColor = color; invalidate(); }
    public void setSelectedCircleColor(int color) { selectedColor = color; invalidate(); }
    public void setCircleClickListener(OnCircleClickListener listener) { this.listener = listener; }

    private float xOf(int i) { return getWidth() / 2f + (i - (count - 1) / 2f) * radius * 4; }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? selectedColor : normalColor);
            canvas.drawCircle(xOf(i), getHeight() / 2f, i == current ? radius * 1.5f : radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            for (int i = 0; i < count; i++) if (Math.abs(event.getX() - xOf(i)) <= radius * 2) listener.onClick(i);
        }
        return true;
    }

    /**
     * Scroll offsets are ignored, so the larger dot jumps at page selection instead of growing and
     * shrinking with the swipe as in MagicIndicator's ScaleCircleNavigator.
     */
    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
    @Override public void onPageSelected(int position) { current = position; invalidate(); }
    @Override public void onPageScrollStateChanged(int state) { }
    @Override public void onAttachToMagicIndicator() { }
    @Override public void onDetachFromMagicIndicator() { }
}
