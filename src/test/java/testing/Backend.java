package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.AppConfig;
import backend.BackendServer;

import com.facebook.react.ReactInstanceManager;
import com.lorrilia.MainApplication;

/**
 * The stand-in server for a test class, and waiting for answers that come back on the main looper.
 */
public final class Backend {
    private Backend() {}

    /** Starts a server and points the app at it (AppConfig.init reads the setting). */
    public static BackendServer start() throws Exception {
        BackendServer server = new BackendServer();
        String base = server.start();
        BackendServer.trustJvm();
        System.setProperty(AppConfig.BASE_URL_SETTING, base);
        return server;
    }

    /** The React host of the app, with its modules created, as the JavaScript side finds it. */
    public static ReactInstanceManager host() {
        MainApplication app = ApplicationProvider.getApplicationContext();
        ReactInstanceManager manager = app.getReactNativeHost().getReactInstanceManager();
        manager.createReactContextInBackground();
        return manager;
    }

    /** Runs the main looper (its clock too, for delayed work) until done holds; fails after 20 s. */
    public static void await(BooleanSupplier done) {
        long deadline = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("no answer in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
