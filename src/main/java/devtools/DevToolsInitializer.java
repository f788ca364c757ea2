package devtools;

import android.app.Application;

import com.facebook.react.ReactInstanceManager;

/**
 * The developer-tools hook. This build runs with developer support off and ships no developer
 * tools, so there is nothing to start.
 */
public final class DevToolsInitializer {
    private DevToolsInitializer() {}

    public static void initialize(Application application, ReactInstanceManager instanceManager) {
    }
}
