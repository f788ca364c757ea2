/*
 * Shows dialog fragments under a tag equal to their simple class name and dismisses them; the
 * Activity overload hides the loading indicator.
 */
package util;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import app.fragments.EventTracker;

public final class DialogHelper {
    private DialogHelper() {}

    public static void show(AppCompatActivity activity, DialogFragment dialog) {
        dialog.show(activity.getSupportFragmentManager(), dialog.getClass().getSimpleName());
    }

    public static void dismiss(DialogFragment dialog) {
        // Null or not-added dialogs are skipped; dismissAllowingStateLoss also works after the
        // activity's state has been saved.
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }

    /** Dismisses the loading indicator shown over the activity. */
    public static void dismiss(Activity activity) {
        EventTracker.hideLoading();
    }
}
