package editor;

import android.content.Context;
import android.content.SharedPreferences;

import app.AppConfig;

/**
 * The document last opened in the editor (editor url, file name, save path, file size), kept
 * across runs until it is cleared.
 */
public final class ImagePicker {
    private static final String PREFS = "editor_last_open";

    private ImagePicker() {}

    private static SharedPreferences prefs() {
        return AppConfig.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void save(String editorUrl, String fileName, String savePath, int fileSize) {
        prefs().edit()
                .putString("editor_url", editorUrl)
                .putString("filename", fileName)
                .putString("save_filepath", savePath)
                .putString("filesize", String.valueOf(fileSize))
                .apply();
    }

    public static boolean hasLastOpen() {
        return prefs().contains("editor_url");
    }

    /** The last document as {editor url, file name, save path, file size}, or null. */
    public static String[] getLastSession() {
        if (!hasLastOpen()) return null;
        SharedPreferences prefs = prefs();
        return new String[] {prefs.getString("editor_url", null), prefs.getString("filename", null),
                prefs.getString("save_filepath", null), prefs.getString("filesize", null)};
    }

    public static void clear() {
        prefs().edit().clear().apply();
    }
}
