package tb;

import android.app.Activity;
import android.widget.Toast;

import com.lorrilia.R;

import common.AppLogger;

/**
 * Reminds the user that the app can only be used once the privacy policy is agreed to.
 */
public final class PolicyHelper {
    private PolicyHelper() {}

    public static void showPolicy(Activity activity) {
        String text = activity.getString(R.string.privacy_prompt, AppLogger.getAppName());
        Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
}
