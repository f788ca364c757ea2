package app.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lorrilia.R;

import java.util.Locale;

import app.mime.ExtensionUtils;
import callback.ResultListener;

/**
 * Access to the device's files before the picker lists them: access to all files from Android 11,
 * the storage read permission before. When it is missing the user reads why it is needed and
 * grants it on the system settings screen; the listener then hears whether access is held.
 */
public final class PermissionFlow {
    static final int REQUEST_ACCESS = 0x5a1;

    private static ResultListener<Boolean> pending;

    private PermissionFlow() {}

    public static boolean hasAccess(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** The system screen on which the user grants the access. */
    public static Intent accessSettingsIntent(Context context) {
        Uri app = Uri.fromParts("package", context.getPackageName(), null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, app);
        }
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, app);
    }

    /** Asks with a reason that names the file types, e.g. "DOC, DOCX, PDF". */
    public static void checkRationale(AppCompatActivity activity, int[] typeCodes, ResultListener<Boolean> listener) {
        String types = TextUtils.join(", ", ExtensionUtils.extensionsFor(typeCodes)).toUpperCase(Locale.ROOT);
        ask(activity, activity.getString(R.string.access_rationale_types, types), listener);
    }

    public static void checkRationaleSecond(AppCompatActivity activity, ResultListener<Boolean> listener) {
        ask(activity, activity.getString(R.string.access_rationale), listener);
    }

    private static void ask(AppCompatActivity activity, String message, ResultListener<Boolean> listener) {
        if (hasAccess(activity)) {
            listener.onResult(true);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.access_title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.access_allow, (dialog, which) -> {
                    pending = listener;
                    activity.startActivityForResult(accessSettingsIntent(activity), REQUEST_ACCESS);
                })
                .setNegativeButton(R.string.access_deny, (dialog, which) -> listener.onResult(false))
                .show();
    }

    /** Called with every activity result; tells the waiting listener when the user is back from the settings screen. */
    public static void onResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_ACCESS || pending == null) {
            return;
        }
        ResultListener<Boolean> listener = pending;
        pending = null;
        listener.onResult(hasAccess(activity));
    }
}
