package app.permissions;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.velritec.storage.StorageAccess;

/**
 * The storage tree the picker lists the Download and Documents folders from: the user grants the
 * storage root once in the system folder picker, and the grant is kept across runs.
 */
public final class PermissionRequests {
    static final int REQUEST_TREE = 0x5a2;

    private PermissionRequests() {}

    /** Whether the storage root is already granted. */
    public static boolean hasRootAccess(AppCompatActivity activity) {
        return StorageAccess.hasRootPermission(activity);
    }

    /** Opens the system folder picker at the storage root. */
    public static void requestRootAccess(AppCompatActivity activity) {
        StorageAccess.requestRootPermission(activity, REQUEST_TREE);
    }

    /** Keeps the folder granted in answer to requestRootAccess; true when one was. */
    public static boolean handleResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_TREE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return false;
        }
        int flags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.getContentResolver().takePersistableUriPermission(data.getData(), flags);
        return true;
    }
}
