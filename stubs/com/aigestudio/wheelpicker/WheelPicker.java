// Stand-in for AigeStudio's com.aigestudio.wheelpicker.WheelPicker (cn.aigestudio.wheelpicker:WheelPicker,
// not on Maven Central): a wheel of items, drawn and scrolled by this project's WheelView stand-in; each
// selection by the user (or by setSelectedItemPosition(position)) goes to the OnItemSelectedListener,
// while setSelectedItemPosition(position, false) selects quietly.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;

import com.github.gzuliyujiang.wheelview.widget.WheelView;

public class WheelPicker extends WheelView {
    private OnItemSelectedListener onItemSelectedListener;
    private boolean quiet;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnWheelChangedListener((view, position) -> {
            if (!quiet && onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(this, getData().get(position), position);
            }
        });
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setSelectedItemPosition(int position) {
        setSelectedItemPosition(position, true);
    }

    /** notify false selects the item without calling the listener. */
    public void setSelectedItemPosition(int position, boolean notify) {
        quiet = !notify;
        try {
            setDefaultPosition(position);
        } finally {
            quiet = false;
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }
}
