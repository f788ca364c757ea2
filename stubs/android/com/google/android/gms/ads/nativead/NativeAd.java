// Stand-in for Google Mobile Ads: a native ad, with nothing fetched to show in it.
package com.google.android.gms.ads.nativead;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
