/*
 * Reacts to the outcome of the ad flow that DocEditor2Activity.handleMenuChoice starts via
 * AdsManager.checkGdpr. On a close with a reward, it asks the editor view to unlock and answers
 * the menu callback with null through NullResultCallback.
 */
package com.velritec.doceditor;

import app.fragments.EventTracker;

import callback.RewardListener;
import callbacks.Callback;

class AdLoadListener implements RewardListener {

    final DocEditor2Activity activity;
    final Callback callback;
    AdLoadListener(DocEditor2Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Failure and showing only hide loading and never invoke the callback.
     */
    @Override
    public void onError(int errorCode, String errorMsg) {
        EventTracker.hideLoading();
    }

    /**
     * Ignores data and completes callback with null; NullResultCallback routes its result here.
     */
    static void resolveNull(Callback callback, Object data) {
        callback.onSuccess(null);
    }

    @Override
    public void onClose(int earned, String message) {
        // Closed without the reward: no unlock.
        if (earned == 0) return;
        activity.editorView.notifyVipUnlocked(new NullResultCallback(callback));
    }

    @Override
    public void onShow() {
        EventTracker.hideLoading();
    }
}
