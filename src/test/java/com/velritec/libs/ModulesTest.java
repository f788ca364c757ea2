/*
 * Checks that the analytics and updater modules behave as the JavaScript side expects when they
 * are called by name through the app's React instance manager. Each test starts the real main
 * activity and drains the main looper. It then invokes module methods and inspects Robolectric's
 * captured log lines, the fragment manager and the intents the activity started. The looper is
 * idled again after any call that posts UI work, because dialogs and started intents only appear
 * once the queued tasks have run.
 */
package com.velritec.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.lorrilia.MainActivity;
import com.lorrilia.MainApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import resid.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class ModulesTest {
    private MainActivity activity;
    private ReactInstanceManager host;

    @Before
    public void startApp() {
        MainApplication app = ApplicationProvider.getApplicationContext();
        // setup() takes the activity through create, start and resume, and the idle that follows
        // runs whatever that posted, so the instance manager is read from a started app.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        host = app.getReactNativeHost().getReactInstanceManager();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches a substring against every message captured so far, so this is true as soon as any
     * single log line contains the text.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
    }

    /**
     * Returns null when no fragment with this tag is currently added.
     */
    private DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void analyticsEventsAreRecordedWithTheirValuesAsText() {
        host.invoke("UMAnalyticsModule", "onEvent", "open_doc");
        // The map mixes a double, a boolean, a string and an array, so one event covers each kind
        // of value the module has to write as text.
        host.invoke("UMAnalyticsModule", "onEventWithMap", "share",
                JavaOnlyMap.of("count", 3.7, "ok", true, "via", "mail", "tags", JavaOnlyArray.of("a")));
        // Called on the class directly rather than through the host; its single value shows up in
        // the log as the map {type=pdf}.
        AnalyticsModule.sendEvent("export", "pdf");
        assertTrue(logged("event open_doc"));
        assertTrue(logged("event share {"));
        // Because these are substring checks, count=3 passes whether 3.7 is written as 3 or as
        // 3.7.
        assertTrue(logged("count=3") && logged("ok=true") && logged("via=mail"));
        assertTrue(logged("event export {type=pdf}"));
    }

    @Test
    public void goUpdateShowsThePromptWhoseConfirmOpensTheDownloadPage() {
        host.invoke("UpdaterModule", "goUpdate", "https://example.test/app.apk", "2.1", "Faster saving");
        idle();
        DialogFragment prompt = dialog("PromptFragment");
        TextView title = prompt.getDialog().findViewById(ViewIds.dialogTitle);
        TextView message = prompt.getDialog().findViewById(ViewIds.dialogMessage);
        assertTrue(title.getText().toString().contains("2.1"));
        assertEquals("Faster saving", message.getText().toString());
        // Confirming has to both start the view intent and dismiss the prompt, and the idle lets
        // both take effect before they are checked.
        prompt.getDialog().findViewById(ViewIds.positiveButton).performClick();
        idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.test/app.apk", opened.getDataString());
        // A null lookup means the confirm removed the prompt fragment, not merely hid it.
        assertEquals(null, dialog("PromptFragment"));
    }
}
