// Stands in for the media picker's com.doris.media.picker.model.MediaModel (not served): one picked file.
package com.doris.media.picker.model;

import java.util.Locale;

public class MediaModel {

    /** 1 image, 2 video, 3 audio. */
    private int type;
    private String path = "";
    private String name = "";
    /** Length of a video or audio file in milliseconds. */
    private long duration;

    public MediaModel() {
    }

    public MediaModel(int type, String path, String name, long duration) {
        this.type = type;
        this.path = path;
        this.name = name;
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    /** The duration as "mm:ss". */
    public String getDurationTransform() {
        long seconds = duration / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Two models are the same file when their paths are equal. */
    @Override
    public boolean equals(Object o) {
        return o instanceof MediaModel && path.equals(((MediaModel) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
