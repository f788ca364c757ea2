package vb;

import android.app.Activity;
import android.content.pm.PackageManager;

import common.AppLogger;

/**
 * Receives the answers to runtime permission requests and logs which were granted or denied.
 */
public final class PermissionHelper {
    private PermissionHelper() {}

    public static void handleResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            AppLogger.log(activity.getClass().getSimpleName() + " request " + requestCode + ": "
                    + permissions[i] + (granted ? " granted" : " denied"));
        }
    }
}
