// Stand-in for XPopup's com.lxj.xpopup.impl.PartShadowPopupView (com.github.li-xiaojun:XPopup, not
// on Maven Central): a drop-down BasePopupView placed right under the Builder's atView (plus
// offsetX/offsetY), popupWidth wide (else full width); only the area below the anchor is dimmed.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;

public abstract class PartShadowPopupView extends BasePopupView {

    public PartShadowPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected FrameLayout.LayoutParams popupLayoutParams() {
        int width = popupInfo.popupWidth > 0 ? popupInfo.popupWidth : ViewGroup.LayoutParams.MATCH_PARENT;
        return new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
    }

    @Override
    public BasePopupView show() {
        super.show();
        // The anchor's place is known relative to the screen; the window's own offset is read once
        // it is laid out.
        post(this::placeUnderAnchor);
        return this;
    }

    private void placeUnderAnchor() {
        View anchor = popupInfo.atView;
        if (anchor == null || !(getParent() instanceof View)) {
            return;
        }
        View shade = (View) getParent();
        int[] anchorLoc = new int[2];
        int[] shadeLoc = new int[2];
        anchor.getLocationOnScreen(anchorLoc);
        shade.getLocationOnScreen(shadeLoc);
        int top = anchorLoc[1] - shadeLoc[1] + anchor.getHeight();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.leftMargin = anchorLoc[0] - shadeLoc[0] + popupInfo.offsetX;
        lp.topMargin = top + popupInfo.offsetY;
        setLayoutParams(lp);
        if (popupInfo.hasShadowBg) {
            shade.setBackground(new InsetDrawable(new ColorDrawable(0x7F000000), 0, top, 0, 0));
        }
    }
}
