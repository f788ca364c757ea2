/*
 * Boolean flags in the private "flags" preferences, read as false until set. apply updates memory
 * at once, so isSet sees a new value immediately; AppConfig.init must have run.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import app.AppConfig;

/**
 * Flags kept across runs.
 */
public final class Preferences {
    private Preferences() {}

    private static SharedPreferences prefs() {
        return AppConfig.appContext.getSharedPreferences("flags", Context.MODE_PRIVATE);
    }

    public static boolean isSet(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void setFlag(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
