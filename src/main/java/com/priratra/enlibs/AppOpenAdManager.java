/*
 * Caches one app-open ad per instance. It loads the ad lazily, shows it only while it is fresh and
 * the minimum interval since the last show has passed, and reloads after every dismissal or show
 * failure. loadOnce starts the first load; showAd then calls callback.onComplete exactly once on
 * each path, except when an ad is already showing, when it returns without calling back. The
 * adLoading, adShowing, adLoadTime and lastShowTime fields are shared between showAd and the SDK
 * callbacks, and stop duplicate loads and overlapping shows.
 */
package com.priratra.enlibs;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import app.AppConfig;
import common.AppLogger;

import util.WebViewHelper;

public class AppOpenAdManager {
    // 当前缓存的开屏广告实例
    private AppOpenAd appOpenAd = null;
    // 是否正在加载广告
    private boolean adLoading = false;
    // 是否正在显示广告
    public boolean adShowing = false;
    // 广告加载时间，用于判断广告是否过期
    private long adLoadTime = 0;
    // 上次显示广告的时间，用于控制显示频率
    long lastShowTime = 0;
    // 最小显示间隔
    final long minShowInterval = 20;
    // 广告单元ID
    private String adUnitId;
    /**
     * Makes loadOnce trigger preloadAd at most once; later loads come from showAd and the
     * dismissal callbacks.
     */
    private final AtomicBoolean loadStarted = new AtomicBoolean(false);

    public AppOpenAdManager(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    private void preloadAd() {
        AppLogger.debug("AppOpenAdManager preloadAd");

        // 如果正在加载或广告已可用，则不重复加载
        if (adLoading || isAdAvailable()) {
            return;
        }

        AppLogger.debug("AppOpenAd.load");
        adLoading = true;

        // Loads use the application context from AppConfig, so the request does not depend on any
        // activity.
        final Context applicationContext = AppConfig.appContext;

        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(
                applicationContext,
                adUnitId,
                request,
                // 竖屏方向
                1,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        adLoading = false;
                        // Starts the 4-hour freshness window checked by isAdAvailable.
                        adLoadTime = new Date().getTime();
                        AppLogger.debug("AppOpenAd AdLoaded.");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // 处理加载错误
                        adLoading = false;
                        AppLogger.debug("onAdFailedToLoad: " + loadAdError.getMessage());
                    }
                }
        );
    }

    /**
     * 检查广告是否在有效期内
     */
    private boolean isAdFresh(long validInHours) {
        // Example: with validInHours 4 the limit is 14,400,000 ms. An ad loaded 14,399,999 ms ago
        // is fresh, and one loaded exactly 14,400,000 ms ago is not.
        long dateDifference = (new Date()).getTime() - this.adLoadTime;
        long numMilliSecondsPerHour = 3_600_000L;
        return !(dateDifference >= validInHours * numMilliSecondsPerHour);
    }

    /**
     * 检查广告是否可用（已加载且新鲜）
     */
    public boolean isAdAvailable() {
        // Both conditions are needed, because adLoadTime keeps its old value after the ad is
        // cleared on dismissal.
        return appOpenAd != null && isAdFresh(4);
    }

    /**
     * 加载广告的入口方法，仅首次调用时加载
     */
    public void loadOnce() {
        // getAndSet returns the previous flag, so only the first caller starts a load.
        if (loadStarted.getAndSet(true)) return;
        preloadAd();
    }

    /**
     * 显示开屏广告
     */
    public void showAd(Activity activity, final AdApplication.AdShowCallback callback) {
        // 如果广告已经在显示，则不重复显示
        if (adShowing) {
            // This path returns without calling onComplete; the callback of the show already in
            // progress will fire instead.
            AppLogger.debug("The app open ad is already showing.");
            return;
        }

        // 如果广告未加载，则加载并返回
        if (!isAdAvailable()) {
            AppLogger.debug("The app open ad is not ready yet.");
            // The caller is released at once and the load continues in the background for a later
            // showAd.
            callback.onComplete();
            preloadAd();
            return;
        }

        // 频率控制：如果间隔时间太短，则不显示
        if (!WebViewHelper.isIntervalPassed(this.lastShowTime, this.minShowInterval)) {
            AppLogger.debug("The app open ad show time is too close.");
            callback.onComplete();
            return;
        }

        // Stamped before showing, so later calls are throttled from the moment this show begins.
        this.lastShowTime = WebViewHelper.now();
        AppLogger.debug("Will show ad.");

        // 设置全屏回调
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // 广告关闭时的回调，通常在广告展示完成后
                appOpenAd = null;
                adShowing = false;
                AppLogger.debug("onAdDismissedFullScreenContent.");
                callback.onComplete();

                // 重新预加载广告
                AppOpenAdManager.this.preloadAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // 广告显示失败回调，直接回调关闭方法使应用继续
                appOpenAd = null;
                adShowing = false;
                AppLogger.debug("onAdFailedToShowFullScreenContent: " + adError.getMessage());
                callback.onComplete();
                AppOpenAdManager.this.preloadAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // 广告显示成功回调
                AppLogger.debug("onAdShowedFullScreenContent.");
            }
        });

        // 标记广告为显示状态并显示
        adShowing = true;
        // adShowing was set before show() so that a showAd call arriving while the ad is opening
        // is rejected.
        appOpenAd.show(activity);
    }

}
