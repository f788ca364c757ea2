/*
 * Holds the app's identity, version and server address, and a small store of state kept across
 * runs in the private "app_config" preferences. init must run first, because every read or write
 * of that state goes through appContext. It fills the name and version numbers from the package
 * manager, and it can point StringUtils.baseUrl at another server. The session (uid and token),
 * the credential and the install id are each saved under fixed keys and are cleared key by key.
 */
package app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

import utils.StringUtils;

/**
 * The app's configuration and its small persistent state (session, credential, install id).
 */
public final class AppConfig {
    /** The system property that points the server base URL at another server (the local stand-in). */
    public static final String BASE_URL_SETTING = "lorrilia.baseUrl";
    /**
     * All session, credential and uuid keys live in this one preferences file, apart from the
     * flags that Preferences keeps.
     */
    private static final String PREFS = "app_config";

    public static Context appContext;
    public static String appId = "3";
    public static String appName;
    public static String variant = "global";
    public static String serviceConfigName = "hot.json";
    public static int versionMajor;
    public static int versionMinor;
    private static int versionCode;

    private AppConfig() {}

    /**
     * Must run before any other method of this class, because prefs() needs appContext. It keeps
     * the application context, not the caller's, so a finished activity is not held.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        appName = appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString();
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            versionCode = info.versionCode;
            // Splits versionName on dots, so "2.15.3" gives major 2 and minor 15. A null
            // versionName becomes the text "null", and both numbers then parse to 0.
            String[] parts = String.valueOf(info.versionName).split("\\.");
            versionMajor = parseInt(parts[0]);
            versionMinor = parts.length > 1 ? parseInt(parts[1]) : 0;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 0;
        }
        // The override is used only when the property is set and not empty; otherwise
        // StringUtils.baseUrl keeps its value.
        String baseUrl = System.getProperty(BASE_URL_SETTING);
        if (baseUrl != null && !baseUrl.isEmpty()) {
            StringUtils.baseUrl = baseUrl;
        }
    }

    /**
     * Any text that isn't a plain number, such as "3a" or "", gives 0 instead of throwing;
     * surrounding spaces are trimmed first.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getBuildNumber() {
        return versionCode;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getClientTag() {
        return "android";
    }

    /** The temp-folder id that files picked for the editor are uploaded under. */
    public static int getUploadType() {
        return 1;
    }

    /** An id made on first use and kept across runs. */
    public static String getUuid() {
        // The first call makes a random UUID and stores it. Later calls, and later runs, return
        // the same value until the app's data is cleared.
        String uuid = prefs().getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs().edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /**
     * The uid is stored as text, so getStoredUserId returns it as a String, or null before any
     * login.
     */
    public static void saveSession(int uid, String token) {
        prefs().edit().putString("uid", String.valueOf(uid)).putString("token", token).apply();
    }

    public static String getStoredUserId() {
        return prefs().getString("uid", null);
    }

    /** The session token saved at login, empty when there is none. */
    public static String getStoredToken() {
        return prefs().getString("token", "");
    }

    public static void clearSession() {
        prefs().edit().remove("uid").remove("token").apply();
    }

    /**
     * The id and the data are written in one edit, so the two are saved together.
     */
    public static void setCredential(int cid, String data) {
        prefs().edit().putInt("credential_id", cid).putString("credential", data).apply();
    }

    /** Forgets the stored credential. */
    public static void clearCredential() {
        prefs().edit().remove("credential_id").remove("credential").apply();
    }
}
