/*
 * Hands the consent answer, with the kept application, callback, activity and retry count, to
 * AdApplication.runShowAd.
 */
package com.priratra.enlibs;

import android.app.Activity;

import callback.ResultListener;
import callbacks.Callback;

/**
 * Keeps showAdWithRetry's arguments until the consent check reports whether ads may be requested.
 */
final class ConsentCallback implements ResultListener<Boolean> {
    private final AdApplication application;
    private final Callback callback;
    private final Activity activity;
    private final int retries;

    ConsentCallback(AdApplication application, Callback callback, Activity activity, int retries) {
        this.application = application;
        this.callback = callback;
        this.activity = activity;
        this.retries = retries;
    }

    /**
     * canRequestAds is passed on as given, so runShowAd decides what a false or null answer means.
     */
    @Override
    public void onResult(Boolean canRequestAds) {
        AdApplication.runShowAd(application, callback, activity, retries, canRequestAds);
    }
}
