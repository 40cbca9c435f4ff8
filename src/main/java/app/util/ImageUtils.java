/*
 * Saves bitmaps to files and converts them to and from PNG bytes and Base64. The save helpers name
 * files IMG_ plus FileUtils2's timestamp and pass the saved path to the media scanner.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.doris.media.picker.utils.MediaUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {

    public static final String TAG = "Q3yemL\u0114Q3yemL\u09b0\u0114";

    /**
     * Joins all parts with no separators into one debug log line; null or empty input logs an
     * empty message.
     */
    public static void logAll(String... msgArray) {
        StringBuilder sb = new StringBuilder();
        if (msgArray != null && msgArray.length > 0) {
            for (String s : msgArray) {
                sb.append(s);
            }
        }
        Log.d(TAG, sb.toString());
    }

    /**
     * Writes the compressed bitmap to dir/fileName and closes the stream through
     * try-with-resources. Errors are only printed, and the path is scanned and returned whether or
     * not the write succeeded.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, final Bitmap.CompressFormat compressFormat, String dir, String fileName, int quality) {

        File file = new File(dir, fileName);
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            bitmap.compress(compressFormat, quality, outputStream);
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String path = file.getAbsolutePath();

        MediaUtils.scanMediaFile(context, path);
        logAll("saveBitmap(): ", path);
        return path;
    }

    /**
     * PNG is lossless, so compress ignores the quality of 100 here.
     */
    public static String savePng(Context context, Bitmap bitmap, String dir) {
        return saveBitmap(context, bitmap,
                Bitmap.CompressFormat.PNG, dir, makePngFileName(), 100);
    }

    public static String saveJpg(Context context, Bitmap bitmap, String dir) {
        return saveBitmap(context, bitmap,
                Bitmap.CompressFormat.JPEG, dir, makeJpgFileName(), 100);
    }

    /**
     * Yields IMG_, then yyyyMMdd_HHmmss, an underscore, five random digits and .png; the random
     * suffix makes two names in the same second unlikely to clash, though not impossible.
     */
    public static String makePngFileName() {
        return "IMG_" + FileUtils2.getTimestamp() + ".png";
    }

    public static String makeJpgFileName() {
        return "IMG_" + FileUtils2.getTimestamp() + ".jpg";
    }

    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        // NO_WRAP gives a single line with no newlines, which base64ToBitmap's DEFAULT decoding
        // also accepts.
        return Base64.encodeToString(bitmapToPngBytes(bitmap), Base64.NO_WRAP);
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
     * returns null when the bytes are not an image.
     */
    public static Bitmap base64ToBitmap(String base64) {
        byte[] bitmapArray = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
    }
}
