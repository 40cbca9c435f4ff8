/*
 * Calls havePermission at once if every permission is held; otherwise asks through a one-off
 * launcher, then calls havePermission, or shows reason and calls noPermission.
 */
package app.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.Map;

/**
 * Asks for runtime permissions, then calls back; a refusal shows why they are needed.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void havePermission();

        default void noPermission() {
        }
    }

    public static void requestPermissions(Activity activity, String reason, PermissionCallback callback, String... permissions) {
        // With no permissions passed the loop does nothing and havePermission runs at once.
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.havePermission();
            return;
        }
        // The lambda needs the launcher to unregister it, but register returns it only afterwards,
        // so it goes in this one-slot array.
        ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        // The activity must be a ComponentActivity; the nanoTime key keeps each request's
        // registration separate.
        ActivityResultLauncher<String[]> request = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "permissions" + System.nanoTime(), new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    // An empty result counts as a refusal, as does any denied permission.
                    if (!result.isEmpty() && !result.containsValue(false)) {
                        callback.havePermission();
                    } else {
                        Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
                        callback.noPermission();
                    }
                });
        launcher[0] = request;
        request.launch(permissions);
    }
}
