/*
 * Short toasts shown on an activity, with a generic error toast on the application context.
 */
package app.fragments;

import android.app.Activity;
import android.widget.Toast;

import com.lorrilia.R;

import app.AppConfig;

public final class ToastUtils {
    private ToastUtils() {}

    public static void showToast(Activity activity, String text) {
        // A null activity makes the call do nothing instead of throwing.
        if (activity != null) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Activity activity, int resId) {
        if (activity != null) {
            Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(Activity activity, int resId) {
        showToast(activity, resId);
    }

    /** Shows what went wrong: the error's own text. */
    public static void showError(Activity activity, Object error) {
        // Uses the error's toString; a null error shows the text "null".
        showToast(activity, String.valueOf(error));
    }

    public static void showError() {
        // Needs no activity, only AppConfig.init to have set appContext.
        Toast.makeText(AppConfig.appContext, R.string.error_generic, Toast.LENGTH_SHORT).show();
    }
}
