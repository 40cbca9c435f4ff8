// Part of the media picker stand-in (com.doris.media.picker, not served): what MediaPickerContract hands back.
package com.doris.media.picker.result;

import com.doris.media.picker.model.MediaModel;

import java.util.List;

public class MediaPickerResult {

    private final boolean picker;
    private final List<MediaModel> data;

    public MediaPickerResult(boolean picker, List<MediaModel> data) {
        this.picker = picker;
        this.data = data;
    }

    /** Whether the user picked at least the minimum number of files. */
    public boolean isPicker() {
        return picker;
    }

    public List<MediaModel> getData() {
        return data;
    }
}
