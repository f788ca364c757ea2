/*
 * Robolectric tests for the app's ad flow: app-open ads through MainApplication.showAdWithRetry,
 * and banner and native ads through AdsManager. Each test builds a plain Activity and moves the
 * main looper forward with idle so that posted ad callbacks run. It then checks callback counters
 * and captured log lines. The app-open tests register an ad-complete listener and count how often
 * it and the showAdWithRetry callback fire, with consent or VIP state set before the call. The
 * banner and native tests run checkGdprConsent and idle briefly before loading.
 */
package com.priratra.enlibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.UserMessagingPlatform;
import com.lorrilia.MainApplication;

import org.junit.After;
import store.BillingStore;
import vip.VipManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The application instance Robolectric created for this test; the ad methods are called on it
     * directly.
     */
    private final MainApplication app = ApplicationProvider.getApplicationContext();

    /**
     * Runs after each test so that a load error, consent answer or granted purchase set by one
     * test does not carry into the next.
     */
    @After
    public void resetStandIns() {
        MobileAds.setLoadError(null);
        UserMessagingPlatform.reset();
        BillingStore.resetForTest();
    }

    /**
     * Advances the main looper's clock by millis and runs everything due by then, which is how
     * delayed or posted ad callbacks get to fire here.
     */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * True if any captured log message contains text; whether the full-screen ad appeared is
     * judged only by this logged text.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void appOpenAdShowsOnStartThenCompletes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger completed = new AtomicInteger();
        app.addAdCompleteListener(completed::incrementAndGet);
        AtomicInteger shown = new AtomicInteger();
        app.showAdWithRetry(activity, 30, result -> shown.incrementAndGet());
        // Five seconds of looper time let the load, show and dismissal callbacks run, and both
        // counters must be exactly one, so a second completion would fail the test.
        idle(5000);
        assertTrue(logged("onAdShowedFullScreenContent."));
        assertEquals(1, shown.get());
        assertEquals(1, completed.get());
    }

    @Test
    public void vipUserSeesNoAppOpenAd() {
        // A yearly premium purchase followed by VipManager.init makes the user VIP, and the 100 ms
        // idle lets that settle before the ad call.
        BillingStore.grantPurchaseForTest("yearly_premium");
        VipManager.init(null);
        idle(100);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger completed = new AtomicInteger();
        app.addAdCompleteListener(completed::incrementAndGet);
        AtomicInteger done = new AtomicInteger();
        app.showAdWithRetry(activity, 30, result -> done.incrementAndGet());
        idle(200);
        // The result callback and the completion listener still fire once each with no ad shown,
        // so code waiting on either is not left without an answer.
        assertEquals(1, done.get());
        assertEquals(1, completed.get());
        assertFalse(logged("onAdShowedFullScreenContent."));
    }

    @Test
    public void refusedConsentShowsNoAd() {
        UserMessagingPlatform.setUserGrantsConsent(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger done = new AtomicInteger();
        app.showAdWithRetry(activity, 30, result -> done.incrementAndGet());
        idle(5000);
        // With consent refused the callback still fires exactly once, but no full-screen ad is
        // logged.
        assertEquals(1, done.get());
        assertFalse(logged("onAdShowedFullScreenContent."));
    }

    @Test
    public void bannerEntersItsContainerOnceLoaded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Consent is checked first and given 100 ms, so the load below runs after consent is
        // known.
        AdsManager.checkGdprConsent(activity, granted -> {});
        idle(100);
        FrameLayout container = new FrameLayout(activity);
        // A placeholder child shows that the banner replaces what the container held: the count
        // stays at 1 and that one child is the AdView.
        container.addView(new View(activity));
        AdsManager.loadCollapsibleBanner(activity, "banner", container);
        idle(100);
        assertEquals(1, container.getChildCount());
        assertEquals("com.google.android.gms.ads.AdView", container.getChildAt(0).getClass().getName());
    }

    @Test
    public void nativeAdFillsAndShowsTheTemplate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsManager.checkGdprConsent(activity, granted -> {});
        idle(100);
        TemplateView template = new TemplateView(activity, null);
        // Starting GONE proves that the successful load is what makes the template visible.
        template.setVisibility(View.GONE);
        AdsManager.loadNativeAd(activity, template, "native");
        idle(100);
        assertEquals(View.VISIBLE, template.getVisibility());
    }
}
