/*
 * Holds one shared instance. update returns at once on a null activity; otherwise it builds and
 * shows the prompt from a task posted to the main thread.
 */
package updater;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lorrilia.R;

import app.callbacks.ActionCallback;
import app.fragments.PromptFragment;
import common.AppLogger;

/**
 * Offers a new version of the app: a prompt with the version and what is new; confirming opens
 * the download page.
 */
public final class AppUpdater {
    private static final AppUpdater instance = new AppUpdater();

    private AppUpdater() {}

    public static AppUpdater getInstance() {
        return instance;
    }

    public void update(Activity activity, String url, String version, String description) {
        if (activity == null) {
            return;
        }
        AppLogger.runOnMainThread(() -> {
            PromptFragment prompt = new PromptFragment(0);
            // The version fills the update_title format; the description is shown unchanged as the
            // message.
            prompt.title = activity.getString(R.string.update_title, version);
            prompt.message = description;
            prompt.listener = new ActionCallback() {
                @Override
                public void onPositive() {
                    // Confirming hands the URL to whatever activity handles ACTION_VIEW; declining
                    // does nothing here.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }

                @Override
                public void onNegative() {
                }
            };
            prompt.show(activity);
        });
    }
}
