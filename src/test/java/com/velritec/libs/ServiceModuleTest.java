package com.velritec.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.test.core.app.ApplicationProvider;

import com.facebook.react.bridge.HostPromise;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.remote.AccountManager;
import testing.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceModuleTest {
    private ServiceModule module;

    @Before
    public void setUp() {
        Backend.initApp();
        AccountManager.getInstance().setUserInfo(null);
        module = new ServiceModule(new ReactApplicationContext(ApplicationProvider.getApplicationContext()));
    }

    private HostPromise call(String method, String json) {
        HostPromise promise = new HostPromise();
        if (method.equals("initCfg")) {
            module.initCfg(json, promise);
        } else {
            module.initUInfo(json, promise);
        }
        return promise;
    }

    @Test
    public void initCfgAndInitUInfoSetTheAccountAndUser() {
        assertEquals(true, call("initCfg", "{\"token\":\"abc\"}").value);
        assertEquals(true, call("initUInfo", "{\"uid\":10007,\"guest\":false,\"vip\":true}").value);
        assertEquals("10007", AccountManager.getInstance().getUserId());
        assertTrue(AccountManager.getInstance().getUserInfo().isVip());
    }

    @Test
    public void badJsonResolvesFalse() {
        assertEquals(false, call("initCfg", "not json").value);
        assertEquals(false, call("initUInfo", "{").value);
        assertNull(AccountManager.getInstance().getUserInfo());
    }

    @Test
    public void setCredentialStoresAndClearCredentialClears() {
        SharedPreferences prefs = ApplicationProvider.getApplicationContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
        module.setCredential(5, "secret");
        assertEquals(5, prefs.getInt("credential_id", 0));
        assertEquals("secret", prefs.getString("credential", null));
        module.clearCredential();
        assertFalse(prefs.contains("credential"));
    }
}
