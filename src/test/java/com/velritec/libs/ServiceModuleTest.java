/*
 * Checks ServiceModule's JSON setup calls and its credential storage by invoking them through the
 * shared backend host. setUp clears the user info on the AccountManager singleton, so a user set
 * by one test cannot leak into the next. The setup calls resolve true when their JSON parses and
 * false when it does not. The credential calls are checked against the app's private preferences
 * file.
 */
package com.velritec.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.test.core.app.ApplicationProvider;

import com.facebook.react.ReactInstanceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.remote.AccountManager;
import testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class ServiceModuleTest {
    private ReactInstanceManager host;

    @Before
    public void setUp() {
        AccountManager.getInstance().setUserInfo(null);
        host = Backend.host();
    }

    @Test
    public void initCfgAndInitUInfoSetTheAccountAndUser() {
        // The promise value is the parse outcome, true here, false for malformed input.
        assertEquals(true, host.invoke("ServiceModule", "initCfg", "{\"token\":\"abc\"}").value);
        assertEquals(true, host.invoke("ServiceModule", "initUInfo", "{\"uid\":10007,\"guest\":false,\"vip\":true}").value);
        // The numeric uid 10007 is read back as the string "10007".
        assertEquals("10007", AccountManager.getInstance().getUserId());
        assertTrue(AccountManager.getInstance().getUserInfo().isVip());
    }

    @Test
    public void badJsonResolvesFalse() {
        assertEquals(false, host.invoke("ServiceModule", "initCfg", "not json").value);
        assertEquals(false, host.invoke("ServiceModule", "initUInfo", "{").value);
        // Neither failed call sets a user, so the null left by setUp survives.
        assertNull(AccountManager.getInstance().getUserInfo());
    }

    @Test
    public void setCredentialStoresAndClearCredentialClears() {
        // The same private "app_config" file that setCredential writes into.
        SharedPreferences prefs = ApplicationProvider.getApplicationContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
        host.invoke("ServiceModule", "setCredential", 5, "secret");
        // getInt falls back to 0, so an id that was never written would fail against 5.
        assertEquals(5, prefs.getInt("credential_id", 0));
        assertEquals("secret", prefs.getString("credential", null));
        host.invoke("ServiceModule", "clearCredential");
        // Only the credential string is checked after clearing; credential_id is not asserted
        // either way.
        assertFalse(prefs.contains("credential"));
    }
}
