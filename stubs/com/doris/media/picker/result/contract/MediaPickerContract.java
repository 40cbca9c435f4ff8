// Stands in for the media picker's com.doris.media.picker.result.contract.MediaPickerContract (not served). Instead of
// the library's own gallery screen it opens the system document picker for images; each picked file is copied into
// the app's cache so that it has a path, and at most max of them are returned.
package com.doris.media.picker.result.contract;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.activity.result.contract.ActivityResultContract;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MediaPickerContract extends ActivityResultContract<MediaPickerParameter, MediaPickerResult> {

    private Context context;
    private MediaPickerParameter parameter = new MediaPickerParameter();

    @Override
    public Intent createIntent(Context context, MediaPickerParameter input) {
        this.context = context.getApplicationContext();
        this.parameter = input;
        return new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, input.getMax() > 1);
    }

    @Override
    public MediaPickerResult parseResult(int resultCode, Intent intent) {
        List<MediaModel> data = new ArrayList<>();
        if (resultCode != Activity.RESULT_OK || intent == null || context == null) {
            return new MediaPickerResult(false, data);
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = intent.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (intent.getData() != null) {
            uris.add(intent.getData());
        }
        File dir = new File(context.getCacheDir(), "media_picker");
        dir.mkdirs();
        for (Uri uri : uris) {
            if (data.size() >= parameter.getMax()) break;
            String name = displayName(uri);
            File file = new File(dir, System.currentTimeMillis() + "_" + name);
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                data.add(new MediaModel(parameter.getType(), file.getAbsolutePath(), name, 0));
            } catch (Exception e) {
                file.delete();
            }
        }
        return new MediaPickerResult(!data.isEmpty() && data.size() >= parameter.getMin(), data);
    }

    private String displayName(Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) return cursor.getString(0);
        } catch (Exception ignored) {
            // a file: Uri, or a provider without a display name
        }
        String last = uri.getLastPathSegment();
        return last == null ? "image.jpg" : last.substring(last.lastIndexOf('/') + 1);
    }
}
