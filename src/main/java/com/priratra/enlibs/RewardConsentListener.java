/*
 * Forwards the consent answer, with the kept reward listener, activity and ad unit id, to
 * AdsManager.onGdprResult.
 */
package com.priratra.enlibs;

import android.app.Activity;

import callback.ResultListener;
import callback.RewardListener;

/**
 * Keeps checkGdpr's arguments until the consent check reports whether ads may be requested.
 */
final class RewardConsentListener implements ResultListener<Boolean> {
    private final RewardListener listener;
    private final Activity activity;
    private final String adUnitId;

    RewardConsentListener(RewardListener listener, Activity activity, String adUnitId) {
        this.listener = listener;
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    /**
     * canRequestAds goes on unchanged, so onGdprResult alone decides what a false or null answer
     * does.
     */
    @Override
    public void onResult(Boolean canRequestAds) {
        AdsManager.onGdprResult(listener, activity, adUnitId, canRequestAds);
    }
}
