/*
 * Application that runs an app-open ad flow around one AppOpenAdManager and one pending completion
 * listener. showAdWithRetry asks AdsManager for consent, and runShowAd forwards a consent outcome
 * into onConsentResult. That either reports at once or loads an ad and polls for it before
 * showing. Separately, each time the process returns to the foreground, the observer registered in
 * onCreate shows an ad on the last tracked activity and then fires the pending listener.
 * isAdDisabled returns true here, which skips most ad work; initAdManager must still run before
 * any path reaches adManager.
 */
package com.priratra.enlibs;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.priratra.globallibs.ui.UiUtils;

import common.AppLogger;

import mb.AdConfig;

import sb.AdCompleteListener;
import sb.AdCompleteRegistrar;
import callbacks.Callback;

public class AdApplication extends Application implements Application.ActivityLifecycleCallbacks, AdCompleteRegistrar {

    /**
     * Passed to showAdIfAvailable; it is called directly when ads are disabled, otherwise it is
     * handed to AppOpenAdManager.showAd.
     */
    public interface AdShowCallback {
        void onComplete();
    }

    protected AppOpenAdManager adManager;
    protected Activity currentActivity;
    /**
     * Holds one pending listener: a new registration replaces the old one, and execOpenAdListener
     * clears it after one call.
     */
    private AdCompleteListener completeListener;

    /**
     * Static entry point into the private onConsentResult; i is the polling retry budget, and
     * canRequestAds must not be null because it is unboxed.
     */
    public static void runShowAd(AdApplication adApplication, Callback callback, Activity activity, int i, Boolean canRequestAds) {
        adApplication.onConsentResult(callback, activity, i, canRequestAds);
    }

    private void checkAdCompleteListener() {
        AppLogger.log(" addAdCompleteListener exec");
        if (isAdDisabled()) {
            AppLogger.log("disableOpenAd, direct exce IOpenAdCompleteListener");
            execOpenAdListener();
        } else if (!adManager.adShowing) {
            AppLogger.log("no ad show, direct exce IOpenAdCompleteListener");
            execOpenAdListener();
        }
    }

    private void onConsentResult(Callback callback, Activity activity, int i, Boolean canRequestAds) {
        if (!canRequestAds) {
            callback.onSuccess(null);
        } else {
            adManager.loadOnce();
            waitAndShowAd(activity, i, callback);
        }
    }

    private static void notifyEmpty(Callback callback) {
        callback.onSuccess(null);
    }

    private void retryWaitAd(Activity activity, int i, Callback callback) {
        waitAndShowAd(activity, i - 1, callback);
    }

    /**
     * Polls in 100 ms steps, lowering i each time, and shows once the ad is ready or the budget is
     * spent. For example, i=3 with no ad waits 3 x 100 ms and then calls showAdIfAvailable anyway.
     * The caller's callback gets null after the show completes.
     */
    private void waitAndShowAd(Activity activity, int i, Callback<Object> callback) {
        AppLogger.log("wait2ShowAdInternal retryTimes=" + i);
        if (isAdDisabled()) {
            callback.onSuccess(null);
        } else if (isAdReady() || i <= 0) {
            showAdIfAvailable(activity, () -> notifyEmpty(callback));
        } else {
            AppLogger.postDelayed(100, () -> retryWaitAd(activity, i, callback));
        }
    }

    @Override
    public void addAdCompleteListener(AdCompleteListener listener) {
        AppLogger.log("addAdCompleteListener");
        completeListener = listener;
        // The check runs 100 ms later; if ads are disabled or none is showing, the listener fires
        // then.
        AppLogger.postDelayed(100, this::checkAdCompleteListener);
    }

    public boolean isAdDisabled() {
        return true;
    }

    /**
     * Runs the pending listener at most once per registration and then clears it, so the several
     * callers cannot fire it twice. It does nothing when no listener is registered.
     */
    void execOpenAdListener() {
        AppLogger.log("execOpenADListener start");
        if (completeListener == null) {
            return;
        }
        AppLogger.log("execOpenADListener run");
        completeListener.onComplete();
        completeListener = null;
    }

    public void initAdManager(String adUnitId) {
        adManager = new AppOpenAdManager(adUnitId, this);
    }

    public boolean isAdReady() {
        if (isAdDisabled()) {
            return false;
        }
        return adManager.isAdAvailable();
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
        AppLogger.log("AdApplication Created");
    }

    public void onActivityDestroyed(Activity activity) {
        AppLogger.log("AdApplication Destroyed");
    }

    public void onActivityPaused(Activity activity) {
        AppLogger.log("AdApplication Paused");
    }

    public void onActivityResumed(Activity activity) {
        AppLogger.log("AdApplication Resumed");
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityStarted(Activity activity) {
        if (isAdDisabled()) {
            return;
        }
        AppLogger.log("AdApplication Started");
        // currentActivity is replaced only while no ad is showing, so an activity started during
        // an ad does not become the target of the next foreground show.
        if (!adManager.adShowing) {
            currentActivity = activity;
        }
    }

    public void onActivityStopped(Activity activity) {
        AppLogger.log("AdApplication Stopped");
    }

    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new DefaultLifecycleObserver() {
            private void onAdShowComplete() {
                AppLogger.log("ad show complete,  exce IOpenAdCompleteListener");
                execOpenAdListener();
            }

            @Override
            public void onStart(LifecycleOwner lifecycleOwner) {
                if (!AdConfig.enableAdsOnBackgroundSwitch) {
                    AppLogger.log("enableAdsOnBackgroundSwitch = false");
                    execOpenAdListener();
                } else if (UiUtils.isActivityGone(currentActivity)) {
                    AppLogger.log("currentActivity is isDestoryed");
                    execOpenAdListener();
                } else {
                    AppLogger.log("AdApplication onMoveToForeground. " + currentActivity.toString());
                    showAdIfAvailable(currentActivity, () -> onAdShowComplete());
                }
            }
        });
    }

    public void showAdIfAvailable(Activity activity, AdShowCallback adShowCallback) {
        AppLogger.log("showAdIfAvailable 1");
        if (isAdDisabled()) {
            AppLogger.log(" disable open ad");
            adShowCallback.onComplete();
            return;
        }
        adManager.showAd(activity, adShowCallback);
    }

    public void showAdWithRetry(Activity activity, int i, Callback<Object> callback) {
        AdsManager.checkGdprConsent(activity, new ConsentCallback(this, callback, activity, i));
    }
}
