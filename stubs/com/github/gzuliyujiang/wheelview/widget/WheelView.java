// Stand-in for AndroidPicker's com.github.gzuliyujiang.wheelview.widget.WheelView (JitPack only, not
// on Maven Central). A vertical wheel drawn on a View: the items of setData are shown as text
// (TextProvider.provideText(), else the WheelFormatter, else String.valueOf) and the middle row is the
// selected one. Dragging or flinging scrolls and snaps to a row; a tap on another row moves to it.
// setDefaultValue/setDefaultPosition select programmatically. Every change of the selected position
// goes to the OnWheelChangedListener. Curved drawing is accepted but rows are drawn flat.
package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.github.gzuliyujiang.wheelview.contract.OnWheelChangedListener;
import com.github.gzuliyujiang.wheelview.contract.TextProvider;
import com.github.gzuliyujiang.wheelview.contract.WheelFormatter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    private List<?> data = new ArrayList<>();
    private int currentPosition;
    /** Pixels scrolled away from currentPosition while dragging or flinging. */
    private float moveY;
    private WheelFormatter formatter;
    private OnWheelChangedListener onWheelChangedListener;
    private int visibleItemCount = 5;
    private int textColor = 0xFF888888;
    private int selectedTextColor = 0xFF000000;
    private float textSize;
    private float selectedTextSize;
    private boolean cyclicEnabled;
    private boolean indicatorEnabled = true;
    private int indicatorColor = 0xFFC9C9C9;
    private float indicatorSize;
    private boolean atmosphericEnabled;
    private boolean curtainEnabled;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downY;
    private float lastY;
    private boolean dragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = selectedTextSize = 15 * context.getResources().getDisplayMetrics().scaledDensity;
        indicatorSize = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /** Shows these items, with the first one selected (no callback). */
    public void setData(List<?> data) {
        this.data = data == null ? new ArrayList<>() : data;
        scroller.forceFinished(true);
        currentPosition = 0;
        moveY = 0;
        requestLayout();
        invalidate();
    }

    public List<?> getData() {
        return data;
    }

    /** Selects the first item equal to value, or showing the same text; nothing if none. */
    public void setDefaultValue(Object value) {
        if (value == null) {
            return;
        }
        String text = value instanceof String ? (String) value : formatItem(value);
        for (int i = 0; i < data.size(); i++) {
            Object item = data.get(i);
            if (value.equals(item) || text.equals(formatItem(item))) {
                setDefaultPosition(i);
                return;
            }
        }
    }

    public void setDefaultPosition(int position) {
        if (data.isEmpty()) {
            return;
        }
        scroller.forceFinished(true);
        select(Math.max(0, Math.min(position, data.size() - 1)));
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /** The selected item, or null when there are no items. */
    @SuppressWarnings("unchecked")
    public <T> T getCurrentItem() {
        return data.isEmpty() ? null : (T) data.get(currentPosition);
    }

    public void setFormatter(WheelFormatter formatter) {
        this.formatter = formatter;
        requestLayout();
        invalidate();
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.onWheelChangedListener = listener;
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public void setCyclicEnabled(boolean enabled) {
        cyclicEnabled = enabled;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        invalidate();
    }

    /** In px. */
    public void setTextSize(float size) {
        textSize = size;
        requestLayout();
        invalidate();
    }

    /** In px. */
    public void setSelectedTextSize(float size) {
        selectedTextSize = size;
        requestLayout();
        invalidate();
    }

    public void setIndicatorEnabled(boolean enabled) {
        indicatorEnabled = enabled;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    /** Line width in px. */
    public void setIndicatorSize(float size) {
        indicatorSize = size;
        invalidate();
    }

    /** Fades the rows away from the middle. */
    public void setAtmosphericEnabled(boolean enabled) {
        atmosphericEnabled = enabled;
        invalidate();
    }

    /** Shades the selected row. */
    public void setCurtainEnabled(boolean enabled) {
        curtainEnabled = enabled;
        invalidate();
    }

    /**
     * The enabled flag is dropped here and rows always stay flat, unlike AndroidPicker's
     * WheelView, which bends the rows onto a curved drum when curved drawing is on.
     */
    public void setCurvedEnabled(boolean enabled) {
        // Accepted; rows are drawn flat.
    }

    private String formatItem(Object item) {
        if (item instanceof TextProvider) {
            return ((TextProvider) item).provideText();
        }
        if (formatter != null && item != null) {
            return formatter.formatItem(item);
        }
        return String.valueOf(item);
    }

    private int itemHeight() {
        return Math.max(1, (int) (Math.max(textSize, selectedTextSize) * 2.2f));
    }

    private void select(int position) {
        int old = currentPosition;
        currentPosition = position;
        moveY = 0;
        invalidate();
        if (old != position && onWheelChangedListener != null) {
            onWheelChangedListener.onWheelSelected(this, position);
        }
    }

    private int normalize(int position) {
        int size = data.size();
        return cyclicEnabled ? ((position % size) + size) % size : Math.max(0, Math.min(position, size - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(Math.max(textSize, selectedTextSize));
        float textWidth = 0;
        for (Object item : data) {
            textWidth = Math.max(textWidth, paint.measureText(formatItem(item)));
        }
        int width = (int) textWidth + itemHeight() + getPaddingLeft() + getPaddingRight();
        int height = itemHeight() * visibleItemCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = data.size();
        if (size == 0) {
            return;
        }
        int h = itemHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float virtual = currentPosition * h + moveY;
        if (curtainEnabled) {
            paint.setColor(0x22000000);
            canvas.drawRect(0, centerY - h / 2f, getWidth(), centerY + h / 2f, paint);
        }
        int middle = Math.round(virtual / h);
        int half = visibleItemCount / 2 + 1;
        for (int i = middle - half; i <= middle + half; i++) {
            if (!cyclicEnabled && (i < 0 || i >= size)) {
                continue;
            }
            float y = centerY + i * h - virtual;
            float distance = Math.abs(y - centerY);
            boolean selected = i == middle;
            paint.setTextSize(selected ? selectedTextSize : textSize);
            paint.setColor(selected ? selectedTextColor : textColor);
            if (atmosphericEnabled) {
                paint.setAlpha(Math.max(0, (int) (paint.getAlpha() * (1 - distance / (centerY + h)))));
            }
            Paint.FontMetrics metrics = paint.getFontMetrics();
            canvas.drawText(formatItem(data.get(normalize(i))), centerX, y - (metrics.ascent + metrics.descent) / 2, paint);
        }
        if (indicatorEnabled) {
            paint.setColor(indicatorColor);
            paint.setStrokeWidth(indicatorSize);
            canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, paint);
            canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int h = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                downY = lastY = event.getY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                lastY = event.getY();
                if (!dragged && Math.abs(event.getY() - downY) < touchSlop) {
                    break;
                }
                dragged = true;
                moveY -= dy;
                if (!cyclicEnabled) {
                    moveY = Math.max(-currentPosition * h, Math.min(moveY, (data.size() - 1 - currentPosition) * h));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int start = Math.round(currentPosition * h + moveY);
                int target;
                if (!dragged) {
                    target = currentPosition + Math.round((event.getY() - getHeight() / 2f) / h);
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        performClick();
                    }
                } else {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocity = velocityTracker.getYVelocity();
                    target = Math.round(start / (float) h);
                    if (Math.abs(velocity) > minFlingVelocity) {
                        scroller.fling(0, start, 0, (int) -velocity, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
                        target = Math.round(scroller.getFinalY() / (float) h);
                        scroller.forceFinished(true);
                    }
                }
                if (!cyclicEnabled) {
                    target = Math.max(0, Math.min(target, data.size() - 1));
                }
                scroller.startScroll(0, start, 0, target * h - start);
                velocityTracker.recycle();
                velocityTracker = null;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int h = itemHeight();
            moveY = scroller.getCurrY() - currentPosition * (float) h;
            if (scroller.isFinished()) {
                select(normalize(Math.round((currentPosition * h + moveY) / h)));
            } else {
                invalidate();
            }
        }
    }
}
