/*
 * Resolves a string resource ID through the application context held by AppConfig.
 */
package strings;

import app.AppConfig;

public final class StringResources {
    private StringResources() {}

    public static String getString(int resId) {
        return AppConfig.appContext.getString(resId);
    }
}
