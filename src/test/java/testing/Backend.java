package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.AppConfig;
import backend.BackendServer;
import common.AppLogger;
import handlers.DefaultHandler;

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
        System.setProperty("lorrilia.baseUrl", base);
        return server;
    }

    /** Until MainApplication compiles: what its initSdks does for the backend client. */
    public static void initApp() {
        AppLogger.handler = new DefaultHandler();
        AppConfig.init(ApplicationProvider.getApplicationContext());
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
