package com.lorrilia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import backend.BackendServer;

import com.facebook.react.bridge.ReactContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;

import testing.Backend;

/**
 * The start command (`mvn -q test -Pstart`): the stand-in server runs, Robolectric creates
 * MainApplication from the manifest and launches MainActivity, and what the React host registered
 * is printed, as the JavaScript side would find it.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartApp {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Backend.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() {
        MainApplication app = ApplicationProvider.getApplicationContext();
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ReactContext context = app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        System.out.println("Server: " + utils.StringUtils.baseUrl);
        System.out.println("Activity: " + context.getCurrentActivity().getClass().getName());
        System.out.println("Native modules: " + context.getNativeModules().keySet());
    }
}
