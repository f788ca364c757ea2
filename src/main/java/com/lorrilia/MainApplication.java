/*
 * Sets up the application process for a React Native app on top of AdApplication. A single
 * DefaultReactNativeHost, created with the application, supplies the package list, the entry
 * module name and the feature flags, and getReactHost wraps that same host. onCreate first runs
 * the parent setup and loads native libraries. It then creates the React instance manager, hands
 * it to DevToolsInitializer and finally runs initSdks, which sets shared static state before its
 * SDK init calls run.
 */
package com.lorrilia;

import android.content.Context;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactHost;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.defaults.DefaultReactHost;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.soloader.SoLoader;
import com.priratra.enlibs.AdApplication;
import com.priratra.enlibs.ServiceManager;

import ads.AdPolicy;

import app.AppConfig;
import common.AppLogger;

import devtools.DevToolsInitializer;

import handlers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

import modules.AppPackage;
import modules.ModuleConfig;

import utils.StringUtils;

public final class MainApplication extends AdApplication implements ReactApplication {
    private final ReactNativeHost reactNativeHost =
            new DefaultReactNativeHost(this) {
                // Starts false, the Java default for a boolean field, and isNewArchEnabled reports
                // it.
                private boolean newArchEnabled;
                private final boolean hermesEnabled = true;

                @Override
                protected List<ReactPackage> getPackages() {
                    // Copies the autolinked packages into a new ArrayList so AppPackage can be
                    // appended, which puts it after every package that PackageList returns.
                    List<ReactPackage> packages = new ArrayList<>(new PackageList(this).getPackages());
                    packages.add(new AppPackage());
                    return packages;
                }

                @Override
                protected String getJSMainModuleName() {
                    return "index";
                }

                @Override
                public boolean getUseDeveloperSupport() {
                    return false;
                }

                @Override
                protected boolean isNewArchEnabled() {
                    return newArchEnabled;
                }

                @Override
                protected Boolean isHermesEnabled() {
                    return hermesEnabled;
                }
            };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    @Override
    public ReactHost getReactHost() {
        Context context = getApplicationContext();
        return DefaultReactHost.getDefaultReactHost(context, getReactNativeHost());
    }

    @Override
    public boolean isAdDisabled() {
        return AdPolicy.isDisabled();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SoLoader.init(this, /* native exopackage */ false);
        // Asking the host for its instance manager creates it here, after SoLoader.init, so
        // DevToolsInitializer receives a live instance.
        ReactInstanceManager reactInstanceManager = getReactNativeHost().getReactInstanceManager();
        DevToolsInitializer.initialize(this, reactInstanceManager);
        initSdks();
    }

    public final void initSdks() {
        // These static assignments come before the init calls below, so any of those calls that
        // reads them sees the values set here.
        StringUtils.baseUrl = "https://api.vendor.example/app3_";
        AppLogger.handler = new DefaultHandler();
        AppConfig.init(this);
        AppLogger.init(this);
        // Runs after AppConfig and AppLogger are initialized, and the ad manager is started only
        // once ServiceManager has been set up.
        ServiceManager.getInstance().init(this, null, ModuleConfig.settings, null);
        initAdManager("YOUR_ADMOB_AD_UNIT_ID");
    }
}
