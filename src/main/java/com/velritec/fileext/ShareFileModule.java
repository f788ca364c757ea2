/*
 * Keeps, in one static field, the URI of a file that another app handed over through an incoming
 * intent, and tells JavaScript whether such a file is waiting. receiveActionSend extracts the URI
 * and logs an analytics event only when one was found. clearShareFile resets the field, and
 * FileSelectorModule calls it after reading the URI.
 */
package com.velritec.fileext;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.velritec.libs.AnalyticsModule;

import files.FileHelper;

public class ShareFileModule extends ReactContextBaseJavaModule {
    public final static String TAG = "ShareFileModule";
    public static Uri shareUri;

    public ShareFileModule(@Nullable ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return TAG;
    }

    @ReactMethod
    public void checkShareFile(Promise promise) {
        promise.resolve(hasShareFile());
    }

    public static void receiveActionSend(Intent intent) {
        // The field is overwritten before the null check, so an intent without a usable URI also
        // discards any file that was still pending.
        shareUri = FileHelper.getUriFromIntent(intent);
        if (shareUri == null) {
            return;
        }
        // 上报
        AnalyticsModule.sendEvent("open_external_file", shareUri.toString());
    }

    public static boolean hasShareFile() {
        return shareUri != null;
    }

    public static void clearShareFile() {
        shareUri = null;
    }
}
