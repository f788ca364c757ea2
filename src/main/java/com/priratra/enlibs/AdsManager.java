/*
 * Manages consent-gated Google Mobile Ads: one static rewarded ad with its load state, plus
 * one-shot collapsible banner and native template loaders. The rewarded path runs checkGdpr, then
 * checkGdprConsent, which gathers consent if needed and then execGdprRequest reports whether ads
 * may be requested, starting the SDK once when they may. onGdprResult turns that boolean into an
 * error or a show attempt, which reloads and retries while the cached ad is missing or stale. The
 * static fields are shared by every caller and by the SDK callbacks: the load callbacks write
 * them, and isRewardExpired and the show path read them.
 */
package com.priratra.enlibs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import callback.ResultListener;
import callback.RewardListener;

import app.AppConfig;
import common.AppLogger;

public class AdsManager {
    static HashMap<String, Boolean> adFlags = new HashMap<>();
    /**
     * The single cached rewarded ad. Null means nothing is ready, and isRewardExpired treats that
     * as expired; it is cleared as soon as it is shown, so each loaded ad is shown once.
     */
    private static RewardedAd rewardedAd;
    /**
     * True from the moment preloadReward sends a request until either load callback runs; it stops
     * overlapping loads and tells the retry loop in showRewardAd to keep waiting.
     */
    private static boolean rewardLoading;
    /**
     * Wall-clock milliseconds of the last successful load; it is set back to 0 after a show or a
     * failed load.
     */
    private static long rewardLoadTime;
    /**
     * Last load failure. It is cleared when each new request starts, so the retry loop only
     * reports a failure from the current load.
     */
    private static LoadAdError rewardLoadError;
    /**
     * Reset at the start of each show, set by the reward callback, and read when the ad is
     * dismissed to build the close code.
     */
    private static boolean rewardEarned;
    /**
     * Makes MobileAds initialisation happen at most once per process, however many consent checks
     * pass.
     */
    private static final AtomicBoolean initStarted = new AtomicBoolean(false);

    /**
     * 检查GDPR状态并展示激励广告的入口
     */
    public static void checkGdpr(final Activity activity, final String adUnitId, final RewardListener listener) {
        // The wrapper listener receives the consent boolean from checkGdprConsent; the actual show
        // happens only after consent has been resolved.
        checkGdprConsent(activity, new RewardConsentListener(listener, activity, adUnitId)
        );
    }

    /**
     * 展示激励广告（内部方法）
     */
    private static void showRewardAd(Activity activity, String adUnitId, final RewardListener listener) {
        // 检查广告是否过期，过期则重新加载并在1秒后重试
        if (AdsManager.isRewardExpired()) {
            // While the load is in flight this reschedules every 1000 ms; preloadReward returns
            // early then, so the retries do not stack loads. A failed load goes to the listener.
            preloadReward(adUnitId);
            AppLogger.runDelayed(activity, 1000, () -> {
                // Each tick has three outcomes. If the load failed and is finished, the error goes
                // to the listener and retrying stops. If it is still loading, the method re-enters
                // and preloadReward returns early. If the load succeeded, the ad is no longer
                // expired and the re-entry shows it.
                if (!rewardLoading && rewardLoadError != null) {
                    listener.onError(rewardLoadError.getCode(), rewardLoadError.getMessage());
                } else {
                    showRewardAd(activity, adUnitId, listener);
                }
            });
            return;
        }

        // Reached only with a non-null ad loaded less than 3,500,000 ms ago, so showRewardAdNow
        // can use rewardedAd directly.
        showRewardAdNow(activity, adUnitId, listener);
    }

    /**
     * canRequestAds must not be null, because onGdprChecked unboxes it.
     */
    public static void onGdprResult(RewardListener listener, Activity activity, String adUnitId, Boolean canRequestAds) {
        onGdprChecked(listener, activity, adUnitId, canRequestAds);
    }

    /**
     * 判断是否完成激励
     */
    static boolean isRewardEarned() {
        return AdsManager.rewardEarned;
    }

    /**
     * These package-level setters let the anonymous load callback in preloadReward write the
     * static state.
     */
    static void setRewardAd(RewardedAd ad) {
        AdsManager.rewardedAd = ad;
    }

    static void setRewardLoading(boolean loading) {
        AdsManager.rewardLoading = loading;
    }

    static void setRewardLoadTime(long time) {
        AdsManager.rewardLoadTime = time;
    }



    /**
     * 立即展示激励广告（内部方法）
     */
    private static void showRewardAdNow(Activity activity, final String adUnitId,
                                        final RewardListener listener) {
        // 重置激励标记
        AdsManager.rewardEarned = false;

        // 设置全屏回调
        AdsManager.rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                AppLogger.debug("Ad was dismissed.");
                // 广告关闭后重新预加载下一个广告
                preloadReward(adUnitId);
                // Preloading first gets the next ad in flight before the caller reacts. The close
                // code is 1 only if the reward callback fired before dismissal; otherwise it is 0.
                listener.onClose(AdsManager.isRewardEarned() ? 1 : 0, null);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                AppLogger.debug("Ad failed to show.");
                // No preload here. The cached ad was already cleared after show(), so the next
                // request finds it expired and loads a fresh one.
                listener.onError(adError.getCode(), adError.getMessage());
            }

            @Override
            public void onAdShowedFullScreenContent() {
                AppLogger.debug("Ad was shown.");
                listener.onShow();
            }
        });

        // 展示广告并设置奖励回调
        AdsManager.rewardedAd.show(activity, rewardItem -> AdsManager.onUserEarnedReward(rewardItem));

        // 重置缓存状态
        AdsManager.rewardLoadTime = 0;
        // Clearing the ad and its time right after show() makes isRewardExpired true, so no later
        // call can show this instance again.
        AdsManager.rewardedAd = null;
    }


    /**
     * 加载可折叠Banner广告
     */
    public static void loadCollapsibleBanner(Activity activity, String adUnitID, final ViewGroup container) {
        // Without consent the banner is silently skipped; the container is left unchanged and no
        // callback fires.
        if (!GdprManager.getInstance().canRequestAds())
            return;

        // 设置Banner在底部折叠显示
        Bundle extras = new Bundle();
        // These network extras make the banner collapsible, anchored at the bottom. A new random
        // UUID per call gives each request its own id.
        extras.putString("collapsible", "bottom");
        extras.putString("collapsible_request_id", UUID.randomUUID().toString());

        final AdView adView = new AdView(activity);
        adView.setAdUnitId(adUnitID);

        // 构建广告请求
        final AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        // Adaptive anchored size for the current orientation, using the full screen width (margin
        // 0).
        adView.setAdSize(getAdSize(activity));
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The container is emptied only once the new ad has loaded. A failed load leaves
                // any earlier banner in place.
                container.removeAllViews();
                container.addView(adView);
            }
        });
    }

    /**
     * 检查GDPR同意状态
     */
    public static void checkGdprConsent(Activity activity, final ResultListener<Boolean> listener) {
        GdprManager gdprManager = GdprManager.getInstance();

        // True when the consent status is unknown or required and consent does not yet permit ads;
        // otherwise the current state is used as it is.
        boolean isFirstTimeRequest = gdprManager.needConsent() && !gdprManager.canRequestAds();

        // 需要同意且尚不可请求广告时，收集同意
        if (isFirstTimeRequest) {
            gdprManager.gatherConsent(activity, new GdprManager.ConsentCallback() {
                @Override
                public void onResult(FormError error) {
                    if (error != null) {
                        String tip = String.format("gatherConsent err : %s: %s", error.getErrorCode(),
                                error.getMessage());
                        AppLogger.error(tip);
                    }
                    // Form errors are only logged. execGdprRequest still runs and decides from the
                    // current canRequestAds, so the listener gets exactly one result either way.
                    execGdprRequest(listener);
                }
            });
        } else {
            // 已请求或无需GDPR则直接执行
            AppLogger.debug("checkGDPR \u76f4\u63a5\u6267\u884clistener");
            execGdprRequest(listener);
        }
    }

    /**
     * 执行GDPR请求（内部方法）
     */
    private static void execGdprRequest(ResultListener<Boolean> listener) {
        // False also covers a failed or declined consent flow, because only the current consent
        // state is checked.
        if (!GdprManager.getInstance().canRequestAds()) {
            AppLogger.debug("execGDPRRequested 不可请求广告，直接返回");

            // 不可请求广告，直接返回false
            listener.onResult(false);
        } else {
            AppLogger.debug("execGDPRRequested 可请求广告");

            // 可以请求广告，初始化Google Mobile Ads SDK
            AdsManager.initMobileAds(AppConfig.appContext);
            listener.onResult(true);
        }
    }

    /**
     * 原生广告样式设置
     */
    private static void styleNativeAd(ColorDrawable background, TemplateView templateView,
                                      NativeAd nativeAd) {
        NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                .withMainBackgroundColor(background)
                .build();
        templateView.setStyles(styles);
        templateView.setNativeAd(nativeAd);
        templateView.setVisibility(View.VISIBLE);
    }

    /**
     * 获取适合当前屏幕宽度的Banner尺寸
     */
    public static AdSize getAdSize(Activity activity) {
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, AdsManager.getAdWidth(activity, 0));
    }

    /**
     * 计算适合的广告宽度（考虑左右边距尺寸）
     */
    public static int getAdWidth(Activity activity, double margin) {
        // Margin is in pixels because it is subtracted before dividing by density. Example: 1080
        // px wide at density 2.75 with margin 0 gives 1080 / 2.75 = 392.7, truncated to 392 dp.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        return (int) ((widthPixels - margin) / density);
    }

    /**
     * 初始化AdMob SDK
     */
    private static void initMobileAds(Context context) {
        // Consent is checked before the once-only flag, so a call made without consent does not
        // use up the single initialisation.
        if (!GdprManager.getInstance().canRequestAds()) {
            return;
        }

        // 防止重复初始化
        if (AdsManager.initStarted.getAndSet(true)) {
            return;
        }

        // 调试模式下配置测试设备
        if (AppLogger.isDebug()) {
            // Test device ids are registered only in debug builds; release builds initialise with
            // the default configuration.
            List<String> testDeviceIds =
                    ListUtils.asList("BA745852681FD0C6DD06C26451EB6AFC", "843815958DF9C998008F7F8F8C71678B");
            RequestConfiguration configuration = new RequestConfiguration.Builder()
                    .setTestDeviceIds(testDeviceIds)
                    .build();
            MobileAds.setRequestConfiguration(configuration);
        }

        // 初始化Google Mobile Ads SDK
        MobileAds.initialize(context);
    }

    /**
     * 检查是否需要展示隐私选项
     */
    public static boolean isPrivacyOptionsRequired() {
        GdprManager gdprManager = GdprManager.getInstance();
        return gdprManager.isPrivacyOptionsRequired();
    }

    /**
     * 加载原生广告模板
     */
    public static void loadNativeAd(Activity activity, final TemplateView templateView,
                                    String adUnitID) {
        // 白色背景
        final ColorDrawable background = new ColorDrawable(Color.WHITE);

        final AdLoader.Builder builder =
                new AdLoader.Builder(activity, adUnitID);

        AdLoader adLoader = builder
                .forNativeAd(nativeAd -> AdsManager.styleNativeAd(background, templateView, nativeAd))
                .build();

        // 构建并加载广告请求
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }

    /**
     * 加载激励广告
     */
    public static void preloadReward(String adUnitId) {
        // Guards run in order: consent, then an unexpired cached ad, then a load already in
        // flight. Only when all three pass is a new request sent.
        if (!GdprManager.getInstance().canRequestAds()) return;

        // 检查广告是否未过期，未过期则不重复加载
        if (!isRewardExpired()) {
            AppLogger.debug("广告" + adUnitId + " 未过期");
            return;
        }

        // 检查广告是否正在加载中
        if (rewardLoading) {
            AppLogger.debug("广告" + adUnitId + " 正在加载");
            return;
        }

        // Drops the stale ad so that nothing can show it while the new request is pending.
        rewardedAd = null;

        // 创建广告请求
        AdRequest adRequest = new AdRequest.Builder().build();
        rewardLoading = true;
        // Clearing the previous error stops showRewardAd's retry from reporting a failure that
        // belongs to an earlier load.
        rewardLoadError = null;

        // 加载激励广告
        RewardedAd.load(AppConfig.appContext, adUnitId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                AppLogger.debug("preloadReward:" + loadAdError.getMessage());
                setRewardLoading(false);
                setRewardAd(null);
                setRewardLoadTime(0);
                // State is reset so isRewardExpired is true and rewardLoading is false; the next
                // preloadReward call will try again.
                rewardLoadError = loadAdError;
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                AppLogger.debug("Reward Ad was loaded.");
                setRewardLoading(false);
                setRewardAd(ad);
                // Starts the freshness window at completion time, not at request time.
                setRewardLoadTime(System.currentTimeMillis());
            }
        });
    }


    /**
     * 用户获得奖励回调
     */
    private static void onUserEarnedReward(RewardItem rewardItem) {
        AppLogger.debug("The user earned the reward.");
        rewardEarned = true;
    }

    /**
     * 检查激励广告是否过期（超过3500秒）
     */
    public static boolean isRewardExpired() {
        if (rewardedAd == null) return true;
        // Example: for an ad loaded at time T, a call at T + 3,500,001 ms finds it expired, while
        // one at T + 3,500,000 ms does not. 3,500,000 ms is 3500 s.
        long dateDifference = System.currentTimeMillis() - rewardLoadTime;
        return dateDifference > 3_500_000L;
    }

    /**
     * 是否正常展示奖励广告
     */
    private static void onGdprChecked(RewardListener listener, Activity activity, String adUnitId, Boolean canRequestAds) {
        // -1 with "gdpr error" is the only error that this path itself creates.
        if (!canRequestAds) {
            // 不可请求广告，直接返回错误
            listener.onError(-1, "gdpr error");
        } else {
            // 展示广告
            showRewardAd(activity, adUnitId, listener);
        }
    }

    /**
     * 展示隐私选项表单
     */
    public static void showPrivacyOptions(final Activity activity) {
        final GdprManager gdprManager = GdprManager.getInstance();
        // Dismissal errors are only logged; the caller gets no result from this form.
        gdprManager.showPrivacyOptions(activity, new ConsentForm.OnConsentFormDismissedListener() {
            @Override
            public void onConsentFormDismissed(FormError formError) {
                if (formError != null) {
                    String tip = String.format("gatherConsent err : %s: %s",
                            formError.getErrorCode(), formError.getMessage());
                    AppLogger.error(tip);
                }
            }
        });
    }
}
