// Stands in for the media picker's com.doris.media.picker.model.MediaPickerParameter (not served): what to pick and
// how many, built as MediaPickerParameter().image().min(1).max(n).
package com.doris.media.picker.model;

import java.util.ArrayList;

public class MediaPickerParameter {

    private int type = 1;
    private int min = 1;
    private int max = 1;
    private final ArrayList<MediaModel> pickerData = new ArrayList<>();

    /** Pick images. */
    public MediaPickerParameter image() {
        type = 1;
        return this;
    }

    public MediaPickerParameter min(int min) {
        this.min = min;
        return this;
    }

    public MediaPickerParameter max(int max) {
        this.max = max;
        return this;
    }

    public int getType() {
        return type;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    /** Items already picked, shown as selected when the picker opens. */
    public ArrayList<MediaModel> getPickerData() {
        return pickerData;
    }

    public boolean getNeedPreview() {
        return false;
    }

    public boolean getShowNum() {
        return true;
    }

    public int getAudioIconColorRes() {
        return android.R.color.black;
    }

    public int getNumBorderColorRes() {
        return android.R.color.white;
    }
}
