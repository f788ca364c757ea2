package app;

import app.common.Preferences;

public final class AppStorage {
    private AppStorage() {}

    /** Sets the one-time mark under the key (e.g. the first-launch mark), kept across runs. */
    public static void markOnce(String key) {
        Preferences.setFlag(key, true);
    }
}
