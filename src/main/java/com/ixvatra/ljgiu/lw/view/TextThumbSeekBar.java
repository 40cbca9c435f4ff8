/*
 * Seek bar that paints a short white label centred on its thumb: horizontally at the thumb's
 * centre, vertically at the view's centre. The label comes from setText or, when empty, from the
 * progress, and is read on each draw pass.
 */
package com.ixvatra.ljgiu.lw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.lfueneo.ghen.R;

public class TextThumbSeekBar extends SeekBar {

    private TextPaint mTextPaint;
    private String text = "";
    private Rect mTextRect = new Rect();

    public TextThumbSeekBar(Context context) {
        super(context);
        init();
    }

    public TextThumbSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_12));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public String getText() {
        return text;
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An empty label is replaced by the 1-based progress (progress 4 shows "5") and stored in
        // the field, so later progress changes keep that text until setText supplies another.
        if (text.isEmpty()) {
            text = String.valueOf(getProgress() + 1);
        }

        mTextPaint.getTextBounds(text, 0, text.length(), mTextRect);

        float centerY = getThumb().getBounds().centerY() - getThumb().getBounds().width() / 2f - mTextRect.width() / 2f;

        float x = getThumb().getBounds().left + (getThumb().getBounds().width() / 2f) - mTextRect.width() / 2f;
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();

        // The baseline is height/2 minus half of top plus bottom. For height 40, top -12 and
        // bottom 3 it is 20 + 6 - 1.5 = 24.5, which centres the line box in the view.
        canvas.drawText(text, getThumb().getBounds().centerX() , getHeight() / 2f - fontMetrics.top / 2f - fontMetrics.bottom / 2f, mTextPaint);
    }

    public void setText(String text) {
        this.text = text;
    }
}
