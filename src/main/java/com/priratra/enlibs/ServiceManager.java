package com.priratra.enlibs;

import android.app.Activity;
import android.app.Application;

import java.util.Map;

import callbacks.ResultCallback;

/**
 * Starts the app's services with the module settings.
 */
public final class ServiceManager {
    private static final ServiceManager instance = new ServiceManager();
    private Map<String, Object> settings;

    public static ServiceManager getInstance() {
        return instance;
    }

    public void init(Application application, ResultCallback<Boolean> readyCallback, Map<String, Object> settings, Activity activity) {
        this.settings = settings;
    }
}
