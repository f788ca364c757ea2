// Stand-in for Google Mobile Ads: what the full-screen ads (rewarded, app open) share. Shown, it
// reports on the main looper, as a user watching it to the end would: shown, the reward step (if
// any), dismissed; or that it failed to show while a test has set a show error (MobileAds.setShowError).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected void present(Runnable reward) {
        final Integer showError = MobileAds.showError();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (showError != null) {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(showError, "Ad failed to show (code " + showError + ")"));
                }
                return;
            }
            if (callback != null) callback.onAdShowedFullScreenContent();
            if (reward != null) reward.run();
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
