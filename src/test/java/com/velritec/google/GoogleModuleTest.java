/*
 * Tests for GoogleModule through the React host: sign-in resolves account JSON or null, and VIP
 * state follows the billing store through init and syncPurchases. setUp resets the billing store
 * and the sign-in account and builds a fresh MainActivity, which answerSignIn needs to pass the
 * sign-in result back to the module.
 */
package com.velritec.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.HostPromise;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.lorrilia.MainActivity;
import com.lorrilia.MainApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import store.BillingStore;

@RunWith(RobolectricTestRunner.class)
public class GoogleModuleTest {
    private MainActivity activity;
    private ReactInstanceManager host;

    @Before
    public void setUp() {
        BillingStore.resetForTest();
        GoogleSignIn.reset();
        MainApplication app = ApplicationProvider.getApplicationContext();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The host is taken from the application's React Native host, so it belongs to the same
        // app that MainActivity was built in.
        host = app.getReactNativeHost().getReactInstanceManager();
    }

    private Object call(String method) {
        // Returns the value right away, so it is only usable for methods that settle during
        // invoke.
        return host.invoke("GoogleModule", method).value;
    }

    @Test
    public void googleLoginResolvesTheAccountOrNull() throws Exception {
        GoogleSignIn.setAccount("g-1", "Ann", "ann@example.com");
        HostPromise login = host.invoke("GoogleModule", "googleLogin");
        answerSignIn();
        // The login value is a JSON string with the account id under "googleid" and the email
        // under user.email.
        JSONObject account = new JSONObject((String) login.value);
        assertEquals("g-1", account.getString("googleid"));
        assertEquals("ann@example.com", account.getJSONObject("user").getString("email"));

        GoogleSignIn.reset();
        // With no account set, sign-in still settles, but resolves null instead of rejecting.
        HostPromise failed = host.invoke("GoogleModule", "googleLogin");
        answerSignIn();
        assertTrue(failed.settled);
        assertNull(failed.value);
    }

    /** The sign-in page closes and MainActivity hands its result on. */
    private void answerSignIn() {
        Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Hands a RESULT_OK result to the activity for the sign-in intent, so MainActivity can
        // pass it to the waiting promise.
        shadowOf(activity).receiveResult(page, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void initTakesTheStoresPurchases() {
        assertEquals(false, call("isVIP"));
        BillingStore.grantPurchaseForTest("yearly_premium");
        // init resolves true and takes over the purchase the store already holds, so isVIP turns
        // true.
        assertEquals(true, call("init"));
        assertEquals(true, call("isVIP"));
    }

    @Test
    public void syncPurchasesMakesVipWhileTheStoreHoldsAPurchase() {
        BillingStore.grantPurchaseForTest("monthly_premium");
        assertEquals(true, call("syncPurchases"));
        assertEquals(true, call("isVIP"));

        BillingStore.resetForTest();
        // syncPurchases resolves true even when the store is empty, and VIP state drops to false.
        assertEquals(true, call("syncPurchases"));
        assertEquals(false, call("isVIP"));
    }

    @Test
    public void failedPurchaseQueryResolvesFalseAndKeepsTheState() {
        BillingStore.grantPurchaseForTest("yearly_premium");
        call("syncPurchases");
        BillingStore.setQueriesFailForTest(true);
        // A failed store query resolves false and leaves the VIP state from the last successful
        // sync unchanged.
        assertEquals(false, call("syncPurchases"));
        assertEquals(true, call("isVIP"));
    }
}
