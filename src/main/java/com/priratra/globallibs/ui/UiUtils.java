/*
 * Static helpers for views, dialogs, activities and resources used across the UI. The only shared
 * state is the last-click timestamp that isRapidClick reads and writes, and every caller shares
 * it.
 */
package com.priratra.globallibs.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.AppConfig;
import common.AppLogger;
import utils.StringUtils;

public class UiUtils {

    /**
     * Shared by every caller of isRapidClick; it starts at 0, so the first call sees a huge gap
     * and is not rapid.
     */
    static long lastClickTime = 0;
    /**
     * Gap in milliseconds below which a click counts as rapid.
     */
    static long minClickInterval = 2_000L;

    public static void applyUnderline(TextView textView) {
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
    }

    public static void dismissDialog(DialogInterface dialog) {
        if (dialog == null) {
            return;
        }
        // Any exception thrown by dismiss is logged rather than passed on to the caller.
        try {
            dialog.dismiss();
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    public static Uri resourceToUri(int resourceId) {
        Resources resources = AppConfig.appContext.getResources();

        // An unknown id makes these Resources lookups throw Resources.NotFoundException; otherwise
        // package, type and entry name form an android.resource URI.
        String packageName = resources.getResourcePackageName(resourceId);
        String type = resources.getResourceTypeName(resourceId);
        String entryName = resources.getResourceEntryName(resourceId);

        return Uri.parse("android.resource://" + packageName + "/" + type + "/" + entryName);
    }

    public static String buildHelpUrl(String desc) {
        // The app name and the description are URL-encoded before going into the query; the app id
        // is appended as is.
        var name = StringUtils.urlEncode(AppConfig.appName);
        desc = StringUtils.urlEncode(desc);
        return
                "http://3.appmaker.example/ui_res/excel/help/help.html?appid=" +
                        AppConfig.appId +
                        "&appname=" +
                        (name) +
                        "&desc=" +
                        desc;
    }

    public static boolean isActivityGone(Activity activity) {
        if (activity == null) {
            return true;
        }
        if (activity.isDestroyed()) {
            return true;
        }
        if (activity.isFinishing()) {
            return true;
        }
        return false;
    }

    public static boolean isRapidClick() {
        long now = System.currentTimeMillis();
        // The stamp is updated on every call, including rapid ones, so taps at t, t+1500 ms and
        // t+3000 ms report false, true, true: each is measured from the previous tap, not from the
        // last accepted one.
        float duration = now - lastClickTime;
        lastClickTime = now;
        return duration < minClickInterval;
    }

    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        var parent = (ViewGroup) view.getParent();
        if (parent == null) {
            return;
        }
        parent.removeView(view);
    }
}
