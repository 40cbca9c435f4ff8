// Stand-in for XPopup's com.lxj.xpopup.core.CenterPopupView (com.github.li-xiaojun:XPopup, not on
// Maven Central): a BasePopupView centred on the screen, at most 80% of the screen wide unless
// popupWidth is given.
package com.lxj.xpopup.core;

import android.content.Context;

import androidx.annotation.NonNull;

public abstract class CenterPopupView extends BasePopupView {

    public CenterPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (popupInfo != null && popupInfo.popupWidth <= 0) {
            int max = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
            int size = MeasureSpec.getSize(widthMeasureSpec);
            boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(bounded ? Math.min(size, max) : max, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
