package common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.lorrilia.R;

import java.util.Locale;
import java.util.Map;

import app.AppConfig;
import handlers.DefaultHandler;

/**
 * Logging, build flags, main-thread scheduling, app facts and event recording for the whole app.
 */
public final class AppLogger {
    /** Where every message goes; MainApplication sets it before init. */
    public static DefaultHandler handler;
    /** Features that can be switched off (rate-us reminder, pre-agreed login terms). */
    public static boolean enabled = true;
    private static boolean debug;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AppLogger() {}

    public static void init(Context context) {
        debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        log("AppLogger ready, debug=" + debug);
    }

    private static void write(int priority, String message) {
        if (handler != null) {
            handler.publish(priority, message);
        }
    }

    public static void log(String message) {
        write(Log.INFO, message);
    }

    public static void debug(String message) {
        write(Log.DEBUG, message);
    }

    public static void error(String message) {
        write(Log.ERROR, message);
    }

    public static void logError(String message) {
        write(Log.ERROR, message);
    }

    public static void logError(Throwable error) {
        write(Log.ERROR, Log.getStackTraceString(error));
    }

    public static void logException(Exception error) {
        logError(error);
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /** This build is the global one (Google sign-in, ads, consent). */
    public static boolean isGlobal() {
        return true;
    }

    /** Global builds keep the Google sign-in token on the user instead of the social token. */
    public static boolean keepsGoogleToken() {
        return isGlobal();
    }

    public static void postDelayed(long delayMs, Runnable action) {
        mainHandler.postDelayed(action, delayMs);
    }

    public static void runDelayed(int delayMs, Runnable action) {
        mainHandler.postDelayed(action, delayMs);
    }

    /** Runs the action after the delay unless the activity is finishing by then. */
    public static void postDelayed(Activity activity, int delayMs, Runnable action) {
        mainHandler.postDelayed(() -> {
            if (!activity.isFinishing()) {
                action.run();
            }
        }, delayMs);
    }

    public static void runDelayed(Activity activity, int delayMs, Runnable action) {
        postDelayed(activity, delayMs, action);
    }

    /** Runs the action after the work already queued on the main thread. */
    public static void runDeferred(Runnable action) {
        mainHandler.post(action);
    }

    public static void runLater(Runnable action) {
        mainHandler.post(action);
    }

    public static void runOnMainThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    /** Runs the action once the activity is resumed: at once if it already is. */
    public static void runWhenShown(AppCompatActivity activity, Runnable action) {
        Lifecycle lifecycle = activity.getLifecycle();
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            action.run();
            return;
        }
        lifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(androidx.lifecycle.LifecycleOwner owner, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    lifecycle.removeObserver(this);
                    action.run();
                }
            }
        });
    }

    /** Runs the privacy action on the main thread while the activity is there to show it. */
    public static void checkPrivacy(Activity activity, Runnable action) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(action);
    }

    public static String getAppName() {
        return AppConfig.appName;
    }

    public static String getClientId() {
        return AppConfig.appContext.getString(R.string.google_client_id);
    }

    public static String getServerClientId() {
        return AppConfig.appContext.getString(R.string.server_client_id);
    }

    public static String getLanguage(Context context) {
        return locale(context).getLanguage();
    }

    public static String getCountry(Context context) {
        return locale(context).getCountry();
    }

    private static Locale locale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    /** The distribution channel, from the manifest's "channel" meta-data. */
    public static String getChannel(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString("channel");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void logEvent(String event) {
        write(Log.INFO, "event " + event);
    }

    public static void recordSimpleEvent(Context context, String event) {
        logEvent(event);
    }

    public static void recordEvent(Context context, String event, Map<String, String> values) {
        write(Log.INFO, "event " + event + " " + values);
    }
}
