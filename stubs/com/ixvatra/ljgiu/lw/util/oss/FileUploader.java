// Stands in for the app's upload to object storage, which needs a storage SDK and its server: the file is kept in the
// app's own files (uploads/<object key>) and its local path is answered in place of a URL, on the main thread.
package com.ixvatra.ljgiu.lw.util.oss;

import android.os.Handler;
import android.os.Looper;

import app.pillar.callback.RelationCallback;
import com.ixvatra.ljgiu.lw.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUploader {

    private static final FileUploader instance = new FileUploader();

    public static FileUploader getInstance() {
        return instance;
    }

    /** Stores localPath under objectKey; callback.onStemRelation(path) on success, onBranchRelation(message) on failure. */
    public void upload(String objectKey, String localPath, RelationCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File file = new File(App.getContext().getFilesDir(), "uploads/" + objectKey);
            file.getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(localPath); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                main.post(() -> callback.onStemRelation(file.getAbsolutePath()));
            } catch (Exception e) {
                main.post(() -> callback.onBranchRelation(e.getMessage()));
            }
        }).start();
    }
}
