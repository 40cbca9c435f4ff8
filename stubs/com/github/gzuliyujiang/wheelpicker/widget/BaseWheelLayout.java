// Stand-in for AndroidPicker's com.github.gzuliyujiang.wheelpicker.widget.BaseWheelLayout
// (JitPack only, not on Maven Central). A horizontal row of WheelViews built in code (no layout resource or
// attributes): the styling setters apply to every wheel provideWheelViews() returns, and a wheel made
// by addWheelView() reports its selection changes to onWheelSelected.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.github.gzuliyujiang.wheelview.contract.OnWheelChangedListener;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

import java.util.List;

public abstract class BaseWheelLayout extends LinearLayout implements OnWheelChangedListener {

    public BaseWheelLayout(Context context) {
        this(context, null);
    }

    /**
     * Here attrs goes only to LinearLayout, and the wheels are created in code. AndroidPicker's
     * BaseWheelLayout inflates its wheels from a layout resource and reads styling attributes such
     * as text sizes and colours from attrs, so wheel attributes set in XML have no effect in this
     * stub.
     */
    public BaseWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    protected abstract List<WheelView> provideWheelViews();

    /** Adds an equally weighted wheel at the end of the row, reporting to this layout. */
    protected WheelView addWheelView() {
        WheelView wheelView = new WheelView(getContext());
        wheelView.setOnWheelChangedListener(this);
        addView(wheelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return wheelView;
    }

    @Override
    public void onWheelSelected(WheelView view, int position) {
    }

    public void setVisibleItemCount(int count) {
        for (WheelView wheelView : provideWheelViews()) {
            wheelView.setVisibleItemCount(count);
        }
    }

    public void setCyclicEnabled(boolean enabled) {
        for (WheelView wheelView : provideWheelViews()) {
            wheelView.setCyclicEnabled(enabled);
        }
    }

    public void setTextColor(int color) {
        for (WheelView wheelView : provideWheelViews()) {
            wheelView.setTextColor(color);
        }
    }

    public void setSelectedTextColor(int color) {
        for (WheelView wheelView : provideWheelViews()) {
            wheelView.setSelectedTextColor(color);
        }
    }

    /** In px. */
    public void setTextSize(float size) {
        for (WheelView wheelView : provideWheelViews()) {
            wheelView.setTextSize(size);
        }
    }

    /** In px. */
    public void setSelectedTextSize(float size) {
        for (WheelView wheelView : provideWheelViews()) {
            wheelView.setSelectedTextSize(size);
        }
    }

    public void setIndicatorEnabled(boolean enabled) {
        for (WheelView wheelView : provideWheelViews()) {
            wheelView.setIndicatorEnabled(enabled);
        }
    }

    public void setIndicatorColor(int color) {
        for (WheelView wheelView : provideWheelViews()) {
            wheelView.setIndicatorColor(color);
        }
    }

    /** In px. */
    public void setIndicatorSize(float size) {
        for (WheelView wheelView : provideWheelViews()) {
            wheelView.setIndicatorSize(size);
        }
    }

    public void setAtmosphericEnabled(boolean enabled) {
        for (WheelView wheelView : provideWheelViews()) {
            wheelView.setAtmosphericEnabled(enabled);
        }
    }

    public void setCurtainEnabled(boolean enabled) {
        for (WheelView wheelView : provideWheelViews()) {
            wheelView.setCurtainEnabled(enabled);
        }
    }

    public void setCurvedEnabled(boolean enabled) {
        for (WheelView wheelView : provideWheelViews()) {
            wheelView.setCurvedEnabled(enabled);
        }
    }
}
