package handlers;

import android.util.Log;

/**
 * The handler AppLogger writes through: every message goes to the Android log under one tag.
 */
public class DefaultHandler {
    public static final String TAG = "Lorrilia";

    public void publish(int priority, String message) {
        Log.println(priority, TAG, String.valueOf(message));
    }
}
