// Stands in for the media picker's com.doris.media.picker.utils.MediaUtils (not served): asks the media scanner to
// add a saved file to the gallery.
package com.doris.media.picker.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

public class MediaUtils {

    public static void scanMediaFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
