// Stands in for the media picker's com.doris.media.picker.widget.LoadingView (not served): an overlay that shows a
// notice text centred on a white ground over the content it covers, and takes the touches meant for that content while it shows.
package com.doris.media.picker.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LoadingView extends FrameLayout {

    private final TextView tipView;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tipView = new TextView(context);
        tipView.setTextColor(Color.GRAY);
        tipView.setTextSize(14);
        tipView.setGravity(Gravity.CENTER);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Shows the overlay with this text. */
    public void showTip(String tip) {
        tipView.setText(tip);
        setBackgroundColor(Color.WHITE);
        setClickable(true);
        setVisibility(VISIBLE);
    }
}
