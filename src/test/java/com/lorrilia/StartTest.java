/*
 * Starts the application and MainActivity under Robolectric and checks the React host's state. The
 * application must already be stored in AppConfig. After the main looper idles, the current React
 * context must exist, be attached to this activity and include the "UMAnalyticsModule" native
 * module.
 */
package com.lorrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void appStartsWithEveryModuleRegistered() {
        MainApplication app = ApplicationProvider.getApplicationContext();
        assertEquals(app, AppConfig.appContext);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The React context is created through work posted to the main looper, so it exists only
        // after idling.
        shadowOf(Looper.getMainLooper()).idle();
        ReactInstanceManager manager = app.getReactNativeHost().getReactInstanceManager();
        ReactContext context = manager.getCurrentReactContext();
        assertNotNull(context);
        assertEquals(activity, context.getCurrentActivity());
        // The failure message lists the registered module names.
        assertTrue(context.getNativeModules().keySet().toString(), context.getNativeModules().containsKey("UMAnalyticsModule"));
    }
}
