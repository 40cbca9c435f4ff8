/*
 * Displays a countdown as hours, minutes and seconds in a text view. setDownTime clamps negatives
 * to zero and shows the start value at once. startDownTimer cancels any running timer, then starts
 * a new one that updates the text every second; when it ends, it shows zero and notifies the
 * optional listener. Detaching the view from its window cancels the timer.
 */
package com.ixvatra.ljgiu.lw.view.countdowntime;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * A countdown shown as HH:mm:ss: setDownTime (milliseconds), then startDownTimer; the listener
 * hears when it reaches zero.
 */
public class CountDownTimerView extends AppCompatTextView {

    public interface DownTimerListener {
        void onFinish();
    }

    private long downTime;
    private CountDownTimer timer;
    private DownTimerListener listener;

    public CountDownTimerView(Context context) {
        this(context, null);
    }

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDownTime(long millis) {
        downTime = Math.max(0, millis);
        show(downTime);
    }

    public void setDownTimerListener(DownTimerListener listener) {
        this.listener = listener;
    }

    public void startDownTimer() {
        // Starting again restarts from the full downTime, not from the time that was left.
        cancelDownTimer();
        timer = new CountDownTimer(downTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                show(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                show(0);
                if (listener != null) listener.onFinish();
            }
        };
        timer.start();
    }

    public void cancelDownTimer() {
        if (timer != null) timer.cancel();
        timer = null;
    }

    private void show(long millis) {
        long s = millis / 1000;
        // Seconds are truncated, so 3725900 ms shows 01:02:05. Hours are not wrapped at 24.
        setText(String.format(Locale.ROOT, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelDownTimer();
        super.onDetachedFromWindow();
    }
}
