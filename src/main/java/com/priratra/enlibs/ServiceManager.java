package com.priratra.enlibs;

import android.app.Activity;
import android.app.Application;

import java.util.Map;

import app.AppConfig;
import app.remote.AccountManager;
import callbacks.ResultCallback;
import modules.ModuleConfig;

/**
 * Starts the app's services with the module settings: a session kept from an earlier run gets its
 * user info back from the server.
 */
public final class ServiceManager {
    private static final ServiceManager instance = new ServiceManager();

    public static ServiceManager getInstance() {
        return instance;
    }

    /** readyCallback (may be null) hears whether the kept session's user info came back. */
    public void init(Application application, ResultCallback<Boolean> readyCallback, Map<String, Object> settings, Activity activity) {
        if (Boolean.TRUE.equals(settings.get(ModuleConfig.REFRESH_USER_ON_START)) && AppConfig.getStoredUserId() != null) {
            AccountManager.getInstance().refreshUserInfo(readyCallback);
        }
    }
}
