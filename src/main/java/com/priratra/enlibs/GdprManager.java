/*
 * Lazily creates a single wrapper around the UMP ConsentInformation for the application context.
 * It answers whether ads may be requested, whether consent is still needed and whether a privacy
 * options entry is required. gatherConsent first requests a consent info update, then loads and
 * shows the consent form only if one is required; both success and failure end in one
 * ConsentCallback.onResult, with a FormError or null.
 */
package com.priratra.enlibs;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import app.AppConfig;
import common.AppLogger;

public class GdprManager {
    // GDPR同意信息实例
    private final ConsentInformation consentInfo;
    /**
     * Created on the first getInstance call from AppConfig.appContext, which therefore has to be
     * set before any consent or ad call.
     */
    private static GdprManager instance;

    /**
     * GDPR同意结果回调接口，供外部监听同意流程结果。
     */
    public interface ConsentCallback {
        /**
         * 用户同意流程结果回调
         * @param error consentError，若无错误则为null
         */
        void onResult(FormError error);
    }

    /**
     * 获取GdprManager单例
     */
    public static GdprManager getInstance() {
        if (instance == null) {
            instance = new GdprManager(AppConfig.appContext);
        }
        return instance;
    }

    private GdprManager(Context context) {
        // 初始化consentInformation（同意信息）
        this.consentInfo = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * 判断当前用户是否可以请求广告（即是否已完成同意流程）
     * @return 可请求广告返回true，否则false
     */
    public boolean canRequestAds() {
        // Reflects the consent state that the UMP SDK currently holds, so the answer can change
        // after gatherConsent completes.
        boolean res = this.consentInfo.canRequestAds();
        AppLogger.debug("GDPRManager canRequestAds = " + res);
        return res;
    }

    /**
     * 触发GDPR同意流程，若需要则弹出同意表单。
     * @param activity 主线程Activity
     * @param callback 同意结果回调
     */
    public void gatherConsent(Activity activity, final GdprManager.ConsentCallback callback) {
        AppLogger.debug("GDPRManager gatherConsent");
        AppLogger.isDebug();

        // 构造请求参数
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .setConsentDebugSettings(null)
                .build();

        // 请求同意信息更新
        consentInfo.requestConsentInfoUpdate(
                activity,
                params,
                // 更新成功后，弹出GDPR同意表单
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                        // 表单关闭后回调结果
                        formError -> notifyConsentResult(callback, formError)),
                // 同意信息请求失败，回调错误
                error -> notifyConsentError(callback, error)
        );
    }

    /**
     * 通知GDPR同意结果（用于流程结束时的回调）
     */
    private void notifyConsentResult(GdprManager.ConsentCallback callback, FormError formError) {
        callback.onResult(formError);
    }

    /**
     * 通知GDPR同意出错（用于请求失败时的回调）
     */
    private void notifyConsentError(ConsentCallback callback, FormError error) {
        callback.onResult(error);
    }

    /**
     * 判断当前隐私选项是否需要展示（即用户是否需要手动设置隐私选项）
     * @return 需要展示返回true，否则false
     */
    public boolean isPrivacyOptionsRequired() {
        return consentInfo.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * 判断是否需要请求GDPR同意（状态未知或用户被要求同意）
     * @return 需要则true，否则false
     */
    public boolean needConsent() {
        int status = consentInfo.getConsentStatus();

        // Both unknown and required count as needing consent; any other status returns false.
        if (status == ConsentInformation.ConsentStatus.UNKNOWN) {
            AppLogger.debug("GDPRManager needConsent = true 1");
            return true;
        } else if (status == ConsentInformation.ConsentStatus.REQUIRED) {
            AppLogger.debug("GDPRManager needConsent = true 2");
            return true;
        }

        AppLogger.debug("GDPRManager needConsent = false");
        return false;
    }

    /**
     * 展示隐私选项表单，供用户修改隐私设置。
     * @param listener 表单关闭时的回调
     */
    public void showPrivacyOptions(final Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        // The form is shown through the UMP SDK; dismissal, and any error, reach the given
        // listener.
        UserMessagingPlatform.showPrivacyOptionsForm(activity, listener);
    }
}
