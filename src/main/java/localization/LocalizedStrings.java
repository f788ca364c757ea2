package localization;

import android.content.Context;

import app.AppConfig;

/**
 * Messages in the user's language for native code that has no activity at hand.
 */
public final class LocalizedStrings {
    private LocalizedStrings() {}

    /** The text of the string resource named key. */
    public static String get(String key) {
        Context context = AppConfig.appContext;
        return context.getString(context.getResources().getIdentifier(key, "string", context.getPackageName()));
    }
}
