package vip;

import android.content.Context;

import app.AppConfig;

/**
 * The user's VIP state, fed by purchases and kept across runs.
 */
public final class VipManager {
    private static final String PREFS = "vip";

    private VipManager() {}

    public static boolean isVip() {
        return AppConfig.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("vip", false);
    }
}
