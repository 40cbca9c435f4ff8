package app.util;

import android.util.Log;

import com.ixvatra.ljgiu.lw.App;

import java.io.InputStream;

import java.nio.charset.StandardCharsets;

public class AssetUtils {

    public static final String TAG = "HJbbp1\u0108HJbbp1\u0aa6\u0108";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Returns "" when the asset cannot be opened or read; errors are only printed.
     */
    public static String readAssetText(String filename) {

        String data = "";
        try {
            InputStream stream = App.getContext().getResources().getAssets().open(filename);
            // get the size in bytes of the file
            int byteCount = stream.available();
            // create a buffer of that size to read file into
            byte[] bytes = new byte[byteCount];
            //load the file into the buffer
            int bytesRead = stream.read(bytes);
            log("getText(): read " + bytesRead);
            stream.close();
            // convert the buffer to a String
            data = new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;

    }
}
