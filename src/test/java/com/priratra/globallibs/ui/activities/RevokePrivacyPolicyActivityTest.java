/*
 * Robolectric tests for RevokePrivacyPolicyActivity, whose callback and targetClass are static
 * fields set before the activity is built. Confirm must log a revoke_consent event, call the
 * callback, clear the saved user id, set the first-launch preference flag and start the target
 * activity. Cancel only finishes and leaves that flag unset.
 */
package com.priratra.globallibs.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorrilia.MainActivity;
import com.lorrilia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicBoolean;

import app.AppConfig;
import app.common.Preferences;
import common.AppLogger;

@RunWith(RobolectricTestRunner.class)
public class RevokePrivacyPolicyActivityTest {

    @Test
    public void confirmTracksLogsOutMarksFirstLaunchAndOpensTheTarget() {
        // A saved session with id 77 gives confirm a user to log out; afterwards the stored id
        // must be null.
        AppConfig.saveSession(77, "token");
        AtomicBoolean told = new AtomicBoolean();
        RevokePrivacyPolicyActivity.callback = result -> told.set(true);
        RevokePrivacyPolicyActivity.targetClass = MainActivity.class;
        RevokePrivacyPolicyActivity activity = Robolectric.buildActivity(RevokePrivacyPolicyActivity.class).setup().get();
        // Both the title and the detail text must contain the app's name.
        String app = AppLogger.getAppName();
        assertTrue(((TextView) activity.findViewById(R.id.titleText)).getText().toString().contains(app));
        assertTrue(((TextView) activity.findViewById(R.id.detailText)).getText().toString().contains(app));

        activity.findViewById(R.id.confirmButton).performClick();
        // Idling lets work posted by confirm run before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("revoke_consent")));
        assertTrue(told.get());
        assertNull(AppConfig.getStoredUserId());
        assertTrue(Preferences.isSet("mmkv_first_in"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void cancelCloses() {
        RevokePrivacyPolicyActivity activity = Robolectric.buildActivity(RevokePrivacyPolicyActivity.class).setup().get();
        activity.findViewById(R.id.cancelButton).performClick();
        assertTrue(activity.isFinishing());
        // Unlike confirm, cancel must not set the first-launch flag.
        assertFalse(Preferences.isSet("mmkv_first_in"));
    }
}
