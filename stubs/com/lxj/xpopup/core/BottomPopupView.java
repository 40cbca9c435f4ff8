// Stand-in for XPopup's com.lxj.xpopup.core.BottomPopupView (com.github.li-xiaojun:XPopup, not on
// Maven Central): a BasePopupView that sits at the bottom of the screen, full width (or popupWidth).
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public abstract class BottomPopupView extends BasePopupView {

    public BottomPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected FrameLayout.LayoutParams popupLayoutParams() {
        int width = popupInfo.popupWidth > 0 ? popupInfo.popupWidth : ViewGroup.LayoutParams.MATCH_PARENT;
        return new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }
}
