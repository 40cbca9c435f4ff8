// Stand-in for AndroidPicker's com.github.gzuliyujiang.wheelpicker.contract.OnDatimePickedListener
// (JitPack only, not on Maven Central): DatimePicker's result on OK (month and day 1-based, hour 0-23).
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnDatimePickedListener {

    void onDatimePicked(int year, int month, int day, int hour, int minute, int second);

}
