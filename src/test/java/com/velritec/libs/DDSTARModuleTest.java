/*
 * Tests DDSTARModule's bridge methods: toasts, the loading dialog, logging, error prompts,
 * feedback and rate-us, constants, web pages, reward ads and consent, the email login dialog, and
 * file helpers. startApp builds MainActivity and advances the main looper five seconds so startup
 * work, including the app-open ad, finishes. call() advances the looper the same way after each
 * invoke so delayed dialogs and ad callbacks are done before the test checks them. After each test
 * the ad show and load errors and the consent state are cleared so they cannot carry over.
 */
package com.velritec.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.HostPromise;
import com.facebook.react.bridge.JavaOnlyMap;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.lorrilia.MainActivity;
import com.lorrilia.MainApplication;
import com.lorrilia.R;
import com.priratra.enlibs.GdprManager;
import com.priratra.globallibs.ui.activities.FeedbackActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import app.AppConfig;
import core.LoginMessages;
import resid.ViewIds;
import strings.NativeStringKeys;

@RunWith(RobolectricTestRunner.class)
public class DDSTARModuleTest {
    private final MainApplication app = ApplicationProvider.getApplicationContext();
    private MainActivity activity;
    private ReactInstanceManager host;

    @After
    public void resetStandIns() {
        MobileAds.setShowError(null);
        MobileAds.setLoadError(null);
        UserMessagingPlatform.reset();
    }

    private void startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        host = app.getReactNativeHost().getReactInstanceManager();
        // Five seconds of looper time lets the app-open ad and other startup work finish before a
        // test begins.
        idle(5000);
    }

    private static void idle(int millis) {
        // idleFor moves the main looper clock forward and runs every task due by then, including
        // delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private HostPromise call(String method, Object... args) {
        HostPromise promise = host.invoke("DDSTARModule", method, args);
        // Methods that post delayed work or wait on ad callbacks settle only while the looper
        // runs, so each call idles afterwards.
        idle(5000);
        return promise;
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private Intent nextStarted() {
        // Reads activities started through the application context, which is where the store
        // intent from the rate dialog appears.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openAdIsFinishedOnlyAfterTheAppOpenAd() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        host = app.getReactNativeHost().getReactInstanceManager();
        // Asked before the looper has run, so the app-open ad has not been shown and the answer is
        // false.
        assertEquals(false, host.invoke("DDSTARModule", "OpenAdIsFinished").value);
        idle(5000);
        // The app-open ad's show callback writes this log message; only after it does
        // OpenAdIsFinished return true.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains("onAdShowedFullScreenContent.")));
        assertEquals(true, call("OpenAdIsFinished").value);
    }

    @Test
    public void toastsLoadingAndLog() {
        startApp();
        // Shows a toast with the given text; the second argument here is 0.
        call("show", "Saved", 0);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        call("errTip", "No network");
        assertEquals("No network", ShadowToast.getTextOfLatestToast());
        // Takes a string resource id; the dialog shown is the newest one, and hideLoading must
        // close it.
        call("showLoading", R.string.loading);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        call("hideLoading");
        assertFalse(loading.isShowing());
        call("appLog", "page opened");
        // The module logs the text with the prefix "appLog : ".
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.equals("appLog : page opened")));
    }

    @Test
    public void errDialogShowsTheExtendedPromptWithTheErrorTitle() {
        startApp();
        call("errDialog", "Disk full");
        DialogFragment prompt = dialog("PromptFragment");
        Dialog shown = prompt.getDialog();
        // The prompt is titled "Error" whatever the message is.
        assertEquals("Error", ((TextView) shown.findViewById(ViewIds.dialogTitle)).getText().toString());
        TextView message = shown.findViewById(ViewIds.dialogMessage);
        assertEquals("Disk full", message.getText().toString());
        // The message sits inside a ScrollView so long error text can scroll.
        assertTrue(message.getParent() instanceof ScrollView);
        View cancel = shown.findViewById(ViewIds.negativeButton);
        // The cancel button must be laid out at least at its minimum width and height.
        assertTrue(cancel.getWidth() >= cancel.getMinimumWidth() && cancel.getHeight() >= cancel.getMinimumHeight());
        cancel.performClick();
        idle(100);
        // Cancel removes the fragment, so looking it up by tag gives null.
        assertNull(dialog("PromptFragment"));
    }

    @Test
    public void feedbackAndRateUs() {
        startApp();
        call("popFeedback");
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        call("popRateus");
        // Rate opens a view intent for the app's store page and closes the dialog.
        dialog("RateUsFragment").getDialog().findViewById(ViewIds.rateButton).performClick();
        idle(100);
        Intent rate = nextStarted();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.lorrilia", rate.getDataString());
        assertNull(dialog("RateUsFragment"));

        call("popRateus");
        // The feedback button in the rate dialog opens the same feedback screen as popFeedback.
        dialog("RateUsFragment").getDialog().findViewById(ViewIds.feedbackButton).performClick();
        idle(100);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        call("popRateus");
        dialog("RateUsFragment").getDialog().findViewById(ViewIds.closeButton).performClick();
        idle(100);
        assertNull(dialog("RateUsFragment"));
        // Close dismisses the dialog without starting anything.
        assertNull(nextStarted());
        // The logs collected during this test must include the "event rateus_rate" analytics
        // message.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.equals("event rateus_rate")));
    }

    @Test
    public void remindRateusShowsOncePerAppVariant() {
        startApp();
        call("remindRateus");
        dialog("RateUsFragment").dismiss();
        idle(100);
        // After one dismissal, a second reminder shows nothing for the same variant.
        call("remindRateus");
        assertNull(dialog("RateUsFragment"));
        String variant = AppConfig.variant;
        // A different variant counts as not yet reminded, so the dialog shows again.
        AppConfig.variant = "other";
        try {
            call("remindRateus");
            assertTrue(dialog("RateUsFragment").getDialog().isShowing());
        } finally {
            // Restored in finally because AppConfig.variant is static and would otherwise stay
            // changed for later tests.
            AppConfig.variant = variant;
        }
    }

    @Test
    public void constantsAndAppFacts() {
        startApp();
        JavaOnlyMap strings = (JavaOnlyMap) ((DDSTARModule) host.getCurrentReactContext().getNativeModule("DDSTARModule"))
                .getConstants().get("NativeStrings");
        // The NativeStrings constant holds one entry per key in NativeStringKeys.keys.
        assertEquals(NativeStringKeys.keys.length, strings.toHashMap().size());
        assertEquals("Cancel", strings.getString("cancel"));
        String uuid = (String) call("getUUID").value;
        // A textual UUID has 36 characters, hyphens included; the second call must return the same
        // value, so it is kept rather than made new each time.
        assertEquals(36, uuid.length());
        assertEquals(uuid, call("getUUID").value);
        assertEquals("en", call("getLanguage").value);
        assertEquals("US", call("getAppCountry").value);
        assertEquals("google", call("getAppChannel").value);
        assertEquals("1", call("getAppBuild").value);
        assertEquals("Version 1-0.1", call("getBottomVer").value);
    }

    @Test
    public void showH5OpensThePageWithItsPageType() {
        startApp();
        String[] types = {"privacy", "agreement", "help"};
        // privacy and agreement map to their LoginMessages page types; any other type, such as
        // help, gives 0.
        int[] expected = {LoginMessages.PRIVACY, LoginMessages.AGREEMENT, 0};
        for (int i = 0; i < types.length; i++) {
            call("showH5", "https://example.test/" + types[i], types[i]);
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals("https://example.test/" + types[i], page.getDataString());
            // The -1 default makes a missing pageType extra fail the check instead of passing as
            // 0.
            assertEquals(expected[i], page.getIntExtra("pageType", -1));
        }
    }

    @Test
    public void showRewardResolvesTheRewardOrRejects() {
        startApp();
        HostPromise earned = call("showReward", "reward-unit");
        assertTrue(earned.resolved);
        // When the reward is earned the promise resolves with 1.
        assertEquals(1, earned.value);

        MobileAds.setShowError(3);
        HostPromise failed = call("showReward", "reward-unit");
        // A show failure rejects with the error code as a string, here "3".
        assertEquals("3", failed.code);
        MobileAds.setShowError(null);

        MobileAds.setLoadError(3);
        HostPromise noFill = call("showReward", "reward-unit");
        // A load failure settles later than a show failure, so the test idles one more second.
        idle(1000);
        assertEquals("3", noFill.code);

        UserMessagingPlatform.reset();
        UserMessagingPlatform.setUserGrantsConsent(false);
        HostPromise refused = call("showReward", "reward-unit");
        // Without consent the ad is not requested, and the promise rejects with code "-1" and
        // message "gdpr error".
        assertEquals("-1", refused.code);
        assertEquals("gdpr error", refused.message);
    }

    @Test
    public void privacyOptionsAnswerAndShowTheForm() {
        startApp();
        // The default consent state reports that privacy options are required.
        assertEquals(true, call("isPrivacyOptionsRequired").value);
        UserMessagingPlatform.setPrivacyOptionsRequirementStatus(ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED);
        assertEquals(false, call("isPrivacyOptionsRequired").value);
        assertTrue(GdprManager.getInstance().canRequestAds());
        UserMessagingPlatform.setUserGrantsConsent(false);
        call("showPrivacyOptions");
        // After the form records a refusal, GdprManager no longer allows ad requests.
        assertFalse(GdprManager.getInstance().canRequestAds());
    }

    @Test
    public void showEmailLoginOpensTheLoginDialogAndWaitsForTheLogin() {
        startApp();
        HostPromise login = call("showEmailLogin");
        assertTrue(dialog("LoginDialogFragment").getDialog().isShowing());
        // The promise stays open while the login dialog is shown; it settles only when a login
        // ends.
        assertFalse(login.settled);
    }

    @Test
    public void fileNameFilterAndSaveToDownloads() throws Exception {
        startApp();
        // Removes characters that are not allowed in file names, here "/" and "?".
        assertEquals("ab.txt", call("filterFileName", "a/b?.txt").value);
        File source = new File(app.getCacheDir(), "report.txt");
        Files.write(source.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        // Copies the source into the public Downloads directory under the new name and resolves
        // true.
        assertEquals(true, call("save2Download", source.getAbsolutePath(), "copy.txt").value);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "copy.txt");
        assertEquals("hello", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }
}
