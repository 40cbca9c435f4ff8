// Stand-in for AndroidPicker's com.github.gzuliyujiang.wheelview.contract.OnWheelChangedListener
// (JitPack only, not on Maven Central). Only the selection callback: called whenever a WheelView's
// selected position changes, by a user's scroll or by setDefaultPosition/setDefaultValue.
package com.github.gzuliyujiang.wheelview.contract;

import com.github.gzuliyujiang.wheelview.widget.WheelView;

public interface OnWheelChangedListener {

    void onWheelSelected(WheelView view, int position);

}
