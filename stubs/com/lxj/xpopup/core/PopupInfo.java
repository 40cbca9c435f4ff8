// Stand-in for XPopup's com.lxj.xpopup.core.PopupInfo (com.github.li-xiaojun:XPopup, not on Maven
// Central): the options XPopup.Builder collects for one popup.
package com.lxj.xpopup.core;

import android.view.View;

public class PopupInfo {
    public View atView;
    public int popupWidth;
    public int offsetX;
    public int offsetY;
    public boolean hasShadowBg = true;
    public float borderRadius;
    public boolean isDestroyOnDismiss;
    public boolean dismissOnTouchOutside = true;
    public boolean enableDrag = true;
}
