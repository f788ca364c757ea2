/*
 * Exposes general UI and app helpers to JavaScript: toasts, error dialogs, feedback and rating
 * screens, rewarded ads, privacy options, a loading indicator, file name filtering, saving to
 * Downloads, email login and app metadata. Most methods act on the foreground activity read at
 * call time, and several cast it to AppCompatActivity. Localized native strings go to JavaScript
 * once, as the NativeStrings constant. openAdIsFinished is public and static, so other native code
 * can set it, and JavaScript only reads it through OpenAdIsFinished.
 */
package com.velritec.libs;

import app.fragments.CustomerServiceLauncher;
import app.fragments.EventTracker;
import app.fragments.LoginDialogFragment;
import app.fragments.PromptFragment;
import app.fragments.RateUsFragment;
import app.fragments.ToastUtils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.priratra.enlibs.AdsManager;
import com.priratra.globallibs.ui.activities.FeedbackActivity;

import strings.NativeStringKeys;

import hc.DeleteAccountStringIds;
import localization.LocalizedStrings;

import java.util.HashMap;
import java.util.Map;

import app.AppConfig;
import common.AppLogger;
import core.LoginMessages;

import app.remote.LoginManager;

import files.FileHelper;
import files.FeedbackImage;

import callback.RewardListener;

import text.FileNameFilter;

import permission.StoragePermission;

public class DDSTARModule extends ReactContextBaseJavaModule {
    /**
     * This is the same context that getReactApplicationContext() returns; the locale getters use
     * it.
     */
    private final ReactApplicationContext reactContext;
    public static boolean openAdIsFinished = true;

    @ReactMethod
    public void OpenAdIsFinished(Promise promise) {
        promise.resolve(openAdIsFinished);
    }

    public DDSTARModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @NonNull
    @Override
    public String getName() {
        return "DDSTARModule";
    }

    // 显示toast
    @ReactMethod
    public void show(String message, int duration) {
        // duration goes straight to Toast.makeText, so JavaScript must send Toast.LENGTH_SHORT (0)
        // or Toast.LENGTH_LONG (1).
        Toast.makeText(getReactApplicationContext(), message, duration).show();
    }

    // js对象的常量
    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // React Native reads these constants when it sets up the module, so NativeStrings holds
        // the localized text as it was then.
        final Map<String, Object> constants = new HashMap<>();
        constants.put("NativeStrings", getNativeStrings());
        return constants;
    }

    WritableMap getNativeStrings() {
        WritableMap map = Arguments.createMap();
        // Adds one entry for each key in NativeStringKeys.keys, mapped to the localized text for
        // that key.
        for (String key : NativeStringKeys.keys) {
            map.putString(key, LocalizedStrings.get(key));
        }
        return map;
    }

    // 显示错误tip
    @ReactMethod
    public void errTip(String msg) {
        ToastUtils.showToast(getReactApplicationContext().getCurrentActivity(), msg);
    }

    // 显示错误的MessageBox
    @ReactMethod
    public void errDialog(String msg) {
        Activity activity = getReactApplicationContext().getCurrentActivity();
        PromptFragment prompt = new PromptFragment(3);
        // The title is the localized error title, and msg from JavaScript becomes the body.
        prompt.title = activity.getString(DeleteAccountStringIds.errorTitle);
        prompt.message = msg;
        prompt.show(activity);
    }

    // 弹出反馈界面
    @ReactMethod
    public void popFeedback() {
        FeedbackActivity.start(getReactApplicationContext().getCurrentActivity());
    }

    // 显示评分提示
    @ReactMethod
    public void popRateus() {
        // The cast requires the current activity to be an AppCompatActivity; a plain Activity
        // throws ClassCastException.
        AppCompatActivity activity = (AppCompatActivity) getReactApplicationContext().getCurrentActivity();
        RateUsFragment fragment = new RateUsFragment();
        fragment.showFromClick(activity);
    }

    // 显示评分提示
    @ReactMethod
    public void remindRateus() {
        AppCompatActivity activity = (AppCompatActivity) getReactApplicationContext().getCurrentActivity();
        RateUsFragment fragment = new RateUsFragment();
        // Differs from popRateus only in calling showRemindIfNeeded instead of showFromClick.
        fragment.showRemindIfNeeded(activity);
    }

    // 显示广告，如果加载失败或显示错误，会以Reject形式返回
    @ReactMethod
    public void showReward(String adId, Promise promise) {
        AppCompatActivity activity = (AppCompatActivity) getReactApplicationContext().getCurrentActivity();
        // The activity is captured before the deferred work, so the ad uses the activity that was
        // current when JavaScript called.
        AppLogger.runDeferred(() -> {
            // The loader shown here is hidden by onShow or onError.
            EventTracker.startLoading(activity);
            AdsManager.checkGdpr(activity, adId, new RewardListener() {
                // Only onClose or onError settle the promise. onShow just hides the loading
                // indicator.
                @Override
                public void onClose(int earned, String message) {
                    // Resolves with the earned value exactly as the listener reports it.
                    promise.resolve(earned);
                }

                @Override
                public void onError(int code, String message) {
                    EventTracker.hideLoading();
                    // The numeric code becomes the string rejection code, for example 3 becomes
                    // "3".
                    promise.reject(Integer.toString(code), message);
                }

                @Override
                public void onShow() {
                    EventTracker.hideLoading();
                }
            });
        });
    }

    // 检查当前用户是否要显示Gdpr
    @ReactMethod
    public void isPrivacyOptionsRequired(Promise promise) {
        promise.resolve(AdsManager.isPrivacyOptionsRequired());
    }

    // 显示Gdpr
    @ReactMethod
    public void showPrivacyOptions() {
        Activity a = getReactApplicationContext().getCurrentActivity();
        // The privacy options form shows only inside the checkPrivacy callback.
        AppLogger.checkPrivacy(a, () -> {
            AdsManager.showPrivacyOptions(a);
        });
    }

    // 显示loading圈
    @ReactMethod
    public void showLoading(int textresid) {
        // textresid is a resource id passed through unchanged; the same AppCompatActivity cast
        // rule applies.
        AppCompatActivity activity = (AppCompatActivity) getReactApplicationContext().getCurrentActivity();
        EventTracker.showLoading(activity, textresid);
    }

    // 去掉加载圈
    @ReactMethod
    public void hideLoading() {
        EventTracker.hideLoading();
    }

    // 过滤文件名中的非法字符
    @ReactMethod
    public void filterFileName(String name, Promise promise) {
        promise.resolve(FileNameFilter.filter(name));
    }

    // 保存到下载文件夹
    @ReactMethod
    public void save2Download(String fullPath, String filename, Promise promise) {
        // The file is copied only after storage permission is granted; a refusal resolves false
        // instead of rejecting.
        StoragePermission.requestPermission((AppCompatActivity) getReactApplicationContext().getCurrentActivity(), granted -> {
            if (!granted) {
                promise.resolve(false);
                return;
            }

            FeedbackImage src = FileHelper.fromPath(fullPath);
            // Resolves whatever saveToDownloads returns for the file at fullPath, saved under
            // filename.
            promise.resolve(FileHelper.saveToDownloads(src, filename));
        });
    }

    @ReactMethod
    public void showEmailLogin(Promise promise) {
        Activity activity = getReactApplicationContext().getCurrentActivity();
        LoginPresenter presenter = new LoginPresenter();
        LoginDialogFragment loginDialog = LoginDialogFragment.showLogin(activity);
        // The presenter listens to the dialog, and the promise is settled only through the
        // presenter's listener.
        loginDialog.setListener(presenter);
        // 忽略对话框的回调结果
        loginDialog.setCallback(result -> {
        });
        // Resolves with the map that the presenter hands to its listener.
        presenter.listener = map -> promise.resolve(map);
    }

    /**
     * The dialog's own result in showEmailLogin, which is ignored.
     */
    static void handleEmailLoginResult(Object result) {
    }

    /**
     * showEmailLogin's answer to JavaScript: {email, vcode} as the user logged in.
     */
    static void resolveEmailLogin(Promise promise, WritableMap map) {
        promise.resolve(map);
    }

    @ReactMethod
    public void getBottomVer(Promise promise) {
        // Resolves the version info exactly as LoginManager returns it.
        promise.resolve(LoginManager.getInstance().getVersionInfo());
    }

    // 获取uuid
    @ReactMethod
    public void getUUID(Promise promise) {
        promise.resolve(AppConfig.getUuid());
    }

    // 获取语言环境
    @ReactMethod
    public void getLanguage(Promise promise) {
        promise.resolve(AppLogger.getLanguage(reactContext));
    }

    // 获取国家
    @ReactMethod
    public void getAppCountry(Promise promise) {
        promise.resolve(AppLogger.getCountry(reactContext));
    }

    // 获取渠道
    @ReactMethod
    public void getAppChannel(Promise promise) {
        promise.resolve(AppLogger.getChannel(reactContext));
    }

    // 获取build版本号
    @ReactMethod
    public void getAppBuild(Promise promise) {
        // Falls back to "unknown" if the package lookup throws; otherwise a versionCode of 42
        // resolves as "42".
        String build = "unknown";
        try {
            build = Integer.toString(getPackageInfo().versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        promise.resolve(build);
    }

    // 打开H5页面
    @ReactMethod
    public void showH5(String url, String pageType) {
        // pageType must not be null. Any value other than "privacy" or "agreement" leaves the page
        // type at 0.
        int nPageType = 0;
        if (pageType.equals("privacy")) {
            nPageType = LoginMessages.PRIVACY;
        } else if (pageType.equals("agreement")) {
            nPageType = LoginMessages.AGREEMENT;
        }

        Activity a = getReactApplicationContext().getCurrentActivity();
        // nPageType is reassigned above, so the lambda needs this final copy to capture it.
        final int d_nPageType = nPageType;
        // React methods run off the UI thread, so opening the page is posted to it.
        a.runOnUiThread(() -> {
            CustomerServiceLauncher.getInstance().openWebPage(a, url, d_nPageType);
        });
    }

    @ReactMethod
    public void appLog(String log) {
        // The prefix marks lines that come from JavaScript in the native log.
        AppLogger.log("appLog : " + log);
    }

    private PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
        ReactApplicationContext context = getReactApplicationContext();
        // Flags 0 asks for basic package info, which is enough for versionCode;
        // NameNotFoundException is caught by getAppBuild.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }
}
