// Stand-in for AndroidPicker's com.github.gzuliyujiang.wheelview.contract.WheelFormatter (JitPack
// only, not on Maven Central): turns a wheel item into the text the WheelView shows.
package com.github.gzuliyujiang.wheelview.contract;

import androidx.annotation.NonNull;

public interface WheelFormatter {

    String formatItem(@NonNull Object item);

}
