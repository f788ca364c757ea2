/*
 * Keeps at most one modal loading dialog in a static field. Every show first hides the previous
 * one, and hideLoading both dismisses it and clears the field. The timed variant checks that the
 * same dialog is still showing before it hides it. The track methods each log one fixed event name
 * through AppLogger; none of them uses its activity argument.
 */
package app.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import common.AppLogger;

/**
 * The loading indicator shown over an activity, and the tracking of picker, login and consent events.
 */
public final class EventTracker {
    /**
     * The only indicator currently tracked; null when none is shown.
     */
    private static Dialog loading;

    private EventTracker() {}

    public static void showLoading(Activity activity) {
        showLoading(activity, 0);
    }

    /** Shows the indicator, with the text of textResId under it when that is not 0. */
    public static void showLoading(Activity activity, int textResId) {
        // Hides any earlier indicator first, so two never pile up, even when the new one is not
        // shown because the activity is finishing.
        hideLoading();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(48, 48, 48, 48);
        content.addView(new ProgressBar(activity));
        if (textResId != 0) {
            TextView text = new TextView(activity);
            text.setText(textResId);
            content.addView(text);
        }
        loading = new Dialog(activity);
        // Not cancelable, so back and outside taps leave it up; only hideLoading, or the timeout
        // of show, removes it.
        loading.setCancelable(false);
        loading.setContentView(content);
        loading.show();
    }

    public static void startLoading(Activity activity) {
        showLoading(activity);
    }

    /** Shows the indicator for at most timeoutMs. */
    public static void show(Activity activity, int timeoutMs) {
        showLoading(activity);
        // Captures this call's dialog so that the delayed hide touches only it. For example,
        // show(a, 3000) followed by another showLoading after 1 s leaves the second indicator up
        // at 3 s, because loading no longer equals shown.
        Dialog shown = loading;
        AppLogger.runDelayed(timeoutMs, () -> {
            if (loading == shown) {
                hideLoading();
            }
        });
    }

    public static void startForResult(AppCompatActivity activity, int timeoutMs) {
        show(activity, timeoutMs);
    }

    public static void hideLoading() {
        if (loading != null) {
            if (loading.isShowing()) {
                loading.dismiss();
            }
            // Cleared even when the dialog was no longer showing, so later calls start fresh.
            loading = null;
        }
    }

    public static void dismiss() {
        hideLoading();
    }

    public static void trackLoaded() {
        AppLogger.logEvent("picker_loaded");
    }

    public static void trackSelection(Activity activity) {
        AppLogger.logEvent("picker_selection");
    }

    public static void trackRevokeConsent(Activity activity) {
        AppLogger.logEvent("revoke_consent");
    }

    public static void trackLogin() {
        AppLogger.logEvent("login");
    }
}
