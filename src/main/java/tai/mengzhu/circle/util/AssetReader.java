/*
 * Reads a whole asset file by name and returns it as text, or an empty string when opening or
 * reading throws. The number of bytes read is logged at debug level under tag "b".
 */
package tai.mengzhu.circle.util;

import android.util.Log;

import d.i0.d_2;

import java.io.InputStream;

import tai.mengzhu.circle.App;

/**
 * 读取assets中的文件内容
 */
public class AssetReader {

    private static final String TAG = "b";

    public static String readAsset(String fileName) {
        String text = "";

        try {
            // Loading bytes from asset
            InputStream stream = App.a().getResources().getAssets().open(fileName);
            // The buffer is sized from available() and filled by one read call, whose byte count
            // is only logged.
            byte[] buffer = new byte[stream.available()];
            log("getText(): read " + stream.read(buffer));
            stream.close();

            // Converting bytes into string
            text = new String(buffer, d_2.a);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    private static void log(String msg) {
        Log.d(TAG, msg);
    }

}
