/*
 * Makes sure the app may write to the shared Downloads folder, then answers the listener with true
 * or false. On Android 11 (API 30) or later, or when WRITE_EXTERNAL_STORAGE is already granted, it
 * answers at once. Otherwise it launches the system permission request and passes on the user's
 * choice.
 */
package permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import callback.ResultListener;

/**
 * The permission to write into the shared Downloads folder: asked for before Android 11, where
 * apps write there without one.
 */
public final class StoragePermission {
    private StoragePermission() {}

    public static void requestPermission(AppCompatActivity activity, ResultListener<Boolean> listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            listener.onResult(true);
            return;
        }
        // This register overload takes no lifecycle owner, so it may be called at any point in the
        // activity's life.
        activity.getActivityResultRegistry()
                .register("storage_permission", new ActivityResultContracts.RequestPermission(), listener::onResult)
                .launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
