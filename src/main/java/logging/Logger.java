package logging;

import android.util.Log;

/**
 * Debug log of the network helpers, written through android.util.Log.
 */
public class Logger {
    private static final Logger instance = new Logger();

    public static Logger getLogger() {
        return instance;
    }

    public void log(String message) {
        Log.d("Logger", message);
    }
}
