/*
 * Lets JavaScript start an app update by passing a download URL, a version and a description to
 * the AppUpdater singleton, together with the activity now in the foreground.
 */
package com.velritec.libs;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import updater.AppUpdater;

public class UpdaterModule extends ReactContextBaseJavaModule {

    ReactApplicationContext reactContext;

    public UpdaterModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @Override
    public String getName() {
        return "UpdaterModule";
    }

    @ReactMethod
    public void goUpdate(String url, String version, String description) {
        // The activity is looked up on each call because the current one can change while the
        // module lives.
        Activity act = reactContext.getCurrentActivity();
        AppUpdater.getInstance().update(act, url, version, description);
    }
}
