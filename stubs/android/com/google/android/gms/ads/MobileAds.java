// Stand-in for Google Mobile Ads: the SDK entry point. Nothing is fetched: every ad load is answered
// on the main looper, with an ad, or with a LoadAdError while a test has set a load error code; a
// shown full-screen ad fails to show while a test has set a show error code.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class MobileAds {
    private static Integer loadErrorCode;
    private static Integer showErrorCode;

    /** There is nothing to start here. */
    public static void initialize(Context context) {
    }

    /** Test devices only matter to the real SDK's servers. */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }

    /** Test hook: loads requested from now on fail with this code; null lets them succeed again. */
    public static void setLoadError(Integer code) {
        loadErrorCode = code;
    }

    /** Test hook: full-screen ads shown from now on fail to show with this code; null lets them show. */
    public static void setShowError(Integer code) {
        showErrorCode = code;
    }

    static Integer showError() {
        return showErrorCode;
    }

    /** Answers an ad load on the main looper: onLoaded, or onFailed while a load error is set. */
    public static void load(Runnable onLoaded, Consumer<LoadAdError> onFailed) {
        final Integer code = loadErrorCode;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (code == null) {
                onLoaded.run();
            } else {
                onFailed.accept(new LoadAdError(code, "Ad failed to load (code " + code + ")"));
            }
        });
    }
}
