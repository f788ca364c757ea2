/*
 * Entry point for sign-in screens. Every sign-in method stores the host activity in the public
 * activity field, which AccountManager.syncAccount later uses to show its confirm dialog. Each
 * method then binds the credential to the current account when AccountManager holds user info, or
 * logs in with it otherwise. The Google path runs through BaseActivity.requestLogin and then
 * loginWithGoogleId. isLoggedIn adds a guest check on top of AccountManager's.
 */
package app.remote;

import androidx.appcompat.app.AppCompatActivity;

import config.LoginFlags;

import app.AppConfig;
import common.AppLogger;

import kb.BaseActivity;

import org.json.JSONObject;

import model.ApiError;

import callbacks.ResultCallback;

public class LoginManager {
    private static LoginManager instance;
    public AppCompatActivity activity;

    static void forwardLoginWithGoogleId(LoginManager loginManager, JSONObject userData, ResultCallback callback) {
        loginManager.loginWithGoogleId(userData, callback);
    }

    private void loginWithGoogleId(JSONObject userData, ResultCallback<Boolean> callback) {
        String googleId = userData.optString("googleid");
        // AccountManager.isLoggedIn is true for guests too, so a guest session binds the Google
        // account rather than logging in afresh.
        if (AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().bindSocialAccount(googleId, userData, LoginFlags.KEEP_SESSION, callback);
        } else {
            AccountManager.getInstance().loginWithSocial(googleId, userData, callback);
        }
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * For example, major 2, minor 3 and build 45 give "Version 2-3.45".
     */
    public String getVersionInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("Version ");
        sb.append(AppConfig.versionMajor);
        sb.append("-");
        sb.append(AppConfig.versionMinor);
        sb.append(".");
        sb.append(AppConfig.getBuildNumber());
        return sb.toString();
    }

    public boolean isLoggedIn() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            return false;
        }
        // getUserInfo is non-null here because AccountManager.isLoggedIn is true only for a
        // non-null userInfo.
        return !AccountManager.getInstance().getUserInfo().isGuest();
    }

    /**
     * hostActivity must be a BaseActivity, otherwise the cast throws ClassCastException. Any
     * requestLogin error is replaced by ApiError.GENERIC.
     */
    public void loginWithAccount(AppCompatActivity hostActivity, final ResultCallback<Boolean> resultCallback) {
        this.activity = hostActivity;
        ((BaseActivity) hostActivity).requestLogin(new ResultCallback<JSONObject>() {
            @Override
            public void onFailure(Object error) {
                resultCallback.onFailure(ApiError.GENERIC);
            }

            @Override
            public void onSuccess(JSONObject userData) {
                LoginManager.forwardLoginWithGoogleId(LoginManager.this, userData, resultCallback);
            }
        });
    }

    /**
     * Same bind-or-login choice as signInWithPhone, using the email endpoints. The binding variant
     * is passed LoginFlags.KEEP_SESSION.
     */
    public void signInWithEmail(AppCompatActivity hostActivity, String email, String credential, ResultCallback<Boolean> resultCallback) {
        this.activity = hostActivity;
        if (AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().bindEmail(email, credential, LoginFlags.KEEP_SESSION, resultCallback);
        } else {
            AccountManager.getInstance().loginWithEmail(email, credential, resultCallback);
        }
    }

    /**
     * Logged in: binds the phone to the current account. Otherwise logs in by phone and code.
     */
    public void signInWithPhone(AppCompatActivity hostActivity, String phone, String credential, ResultCallback<Boolean> resultCallback) {
        this.activity = hostActivity;
        if (AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().bindPhone(phone, credential, LoginFlags.KEEP_SESSION, resultCallback);
        } else {
            AccountManager.getInstance().loginWithPhone(phone, credential, resultCallback);
        }
    }

    /**
     * Starts the sign-in that needs no typed credentials, the Google one, where it is enabled;
     * elsewhere there is none to start, which is reported as ApiError.GENERIC.
     */
    public void startLogin(AppCompatActivity hostActivity, ResultCallback<Boolean> resultCallback) {
        this.activity = hostActivity;
        // AppLogger.enabled is the switch that decides whether the Google flow is available.
        if (AppLogger.enabled) {
            loginWithAccount(hostActivity, resultCallback);
        } else {
            resultCallback.onFailure(ApiError.GENERIC);
        }
    }
}
