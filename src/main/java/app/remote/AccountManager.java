/*
 * Holds the current user's info and drives login, account binding and logout through asynchronous
 * ServerApi callbacks. Phone, email and social logins end in applyLoginState, which saves the
 * session, refreshes user info and reports the server's islogin flag. Bind calls end in
 * syncAccount. It only refreshes when no token comes back; otherwise it asks the user on
 * LoginManager's activity, then logs out and adopts the returned session. userInfo is the shared
 * state that isLoggedIn and getUserId read. It is replaced through applyUserInfo, which also
 * persists a token and tracks event 103.
 */
package app.remote;

import app.fragments.ConfirmFragment;

import storage.OssUploader;

import app.AppConfig;
import common.AppLogger;
import app.AppStorage;
import core.LoginMessages;

import org.json.JSONObject;

import model.Account;
import model.LoginRecord;
import model.UserInfo;

import events.EventTracker;

import callbacks.ResultCallback;
import callbacks.SimpleCallback;

public class AccountManager {
    /**
     * Created lazily by getInstance and shared afterwards.
     */
    private static AccountManager instance;
    private Account account;
    private boolean initialized = false;
    private boolean refreshing = false;
    private UserInfo userInfo;

    /**
     * The three static forwarders give the anonymous callbacks and other callers one entry point
     * into the private flow methods.
     */
    static void forwardRefreshLogin(AccountManager accountManager, JSONObject loginData, ResultCallback resultCallback) {
        accountManager.refreshLoginState(loginData, resultCallback);
    }

    static void forwardSyncAccount(AccountManager accountManager, int type, JSONObject loginData, ResultCallback resultCallback) {
        accountManager.syncAccount(type, loginData, resultCallback);
    }

    static void forwardLoginResult(AccountManager accountManager, JSONObject loginData, ResultCallback resultCallback) {
        accountManager.applyLoginState(loginData, resultCallback);
    }

    /**
     * The value reported is the islogin flag read before the refresh, not the refresh outcome. For
     * example, loginData {"islogin":false} followed by a successful refresh calls
     * onSuccess(false). A missing key also reads as false.
     */
    private void refreshLoginState(JSONObject loginData, final ResultCallback<Boolean> resultCallback) {
        final Boolean isLogin = Boolean.valueOf(loginData.optBoolean("islogin"));
        refreshUserInfo(new ResultCallback<Boolean>() {
            @Override
            public void onFailure(Object error) {
                resultCallback.onFailure(error);
            }

            @Override
            public void onSuccess(Boolean refreshed) {
                EventTracker.getInstance().track(101);
                resultCallback.onSuccess(isLogin);
            }
        });
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * type selects the ConfirmFragment variant; the callers in this file pass 2 for phone, 4 for
     * email and 3 for social binding. The dialog is shown on LoginManager.getInstance().activity,
     * which LoginManager's sign-in methods set before calling the bind methods.
     */
    private void syncAccount(int type, final JSONObject loginData, final ResultCallback<Boolean> resultCallback) {
        // optString gives "" for a missing key too, so both cases skip the dialog and only refresh
        // user info.
        if (loginData.optString("token").isEmpty()) {
            refreshLoginState(loginData, resultCallback);
            return;
        }
        // Ask the user before switching to the returned account.
        new ConfirmFragment(type).show(LoginManager.getInstance().activity, new SimpleCallback() {
            @Override
            public void onCancel() {
                // Cancelling reports a localized login-failed message as the error, not an
                // ApiError.
                resultCallback.onFailure(AppConfig.appContext.getString(LoginMessages.LOGIN_FAILED));
            }

            @Override
            public void onConfirm() {
                // Logout must come first: it clears the stored session and sets userInfo to null.
                // The new uid and token are saved after it, so the clear does not erase them. The
                // refresh then loads the new account.
                AccountManager.this.logout();
                AppConfig.saveSession(loginData.optInt("uid"), loginData.optString("token"));
                AccountManager.forwardRefreshLogin(AccountManager.this, loginData, resultCallback);
            }
        });
    }

    public void bindEmail(String email, String credential, boolean keepSession, final ResultCallback<Boolean> resultCallback) {
        ServerApi.getInstance().emailBindLogin(email, credential, keepSession, new ResultCallback<JSONObject>() {
            @Override
            public void onFailure(Object error) {
                resultCallback.onFailure(error);
            }

            @Override
            public void onSuccess(JSONObject loginData) {
                AccountManager.forwardSyncAccount(AccountManager.this, 4, loginData, resultCallback);
            }
        });
    }

    public void requestEmailCode(String email, ResultCallback<JSONObject> resultCallback) {
        ServerApi.getInstance().requestEmailCode(email, resultCallback);
    }

    public UserInfo getUserInfo() {
        return this.userInfo;
    }

    /**
     * Falls back to the stored user id when no user info is loaded yet, for example before the
     * first refresh.
     */
    public String getUserId() {
        UserInfo current = getInstance().getUserInfo();
        if (current != null) {
            return String.valueOf(current.uid);
        }
        return AppConfig.getStoredUserId();
    }

    /**
     * True for any loaded user, guests included; LoginManager.isLoggedIn adds the guest check.
     */
    public Boolean isLoggedIn() {
        return Boolean.valueOf(this.userInfo != null);
    }

    public void loginWithPhone(String phone, String credential, final ResultCallback<Boolean> resultCallback) {
        ServerApi.getInstance().phoneLogin(phone, credential, new ResultCallback<JSONObject>() {
            @Override
            public void onFailure(Object error) {
                resultCallback.onFailure(error);
            }

            @Override
            public void onSuccess(JSONObject loginData) {
                AccountManager.forwardLoginResult(AccountManager.this, loginData, resultCallback);
            }
        });
    }

    public void loginWithSocial(String googleId, JSONObject userData, final ResultCallback<Boolean> resultCallback) {
        ServerApi.getInstance().googleLogin(googleId, userData, new ResultCallback<JSONObject>() {
            @Override
            public void onFailure(Object error) {
                resultCallback.onFailure(error);
            }

            @Override
            public void onSuccess(JSONObject loginData) {
                AccountManager.forwardLoginResult(AccountManager.this, loginData, resultCallback);
            }
        });
    }

    /**
     * applyUserInfo(null) persists a null token and tracks event 103, so a logout tracks 102 then
     * 103.
     */
    public void logout() {
        AppConfig.clearSession();
        EventTracker.getInstance().track(102);
        applyUserInfo(null);
    }

    public void markFirstLaunch() {
        AppStorage.markOnce("mmkv_first_in");
    }

    /**
     * resultCallback may be null, for fire-and-forget refreshes. On failure userInfo is left
     * unchanged. On success the new info goes through applyUserInfo and the caller only learns
     * Boolean.TRUE.
     */
    public void refreshUserInfo(final ResultCallback<Boolean> resultCallback) {
        ServerApi.getInstance().getUserInfo(new ResultCallback<UserInfo>() {
            @Override
            public void onFailure(Object error) {
                if (resultCallback != null) {
                    resultCallback.onFailure(error);
                }
            }

            @Override
            public void onSuccess(UserInfo info) {
                AccountManager.this.applyUserInfo(info);
                if (resultCallback != null) {
                    resultCallback.onSuccess(Boolean.TRUE);
                }
            }
        });
    }

    public void bindPhone(String phone, String credential, boolean keepSession, final ResultCallback<Boolean> resultCallback) {
        ServerApi.getInstance().phoneBindLogin(phone, credential, keepSession, new ResultCallback<JSONObject>() {
            @Override
            public void onFailure(Object error) {
                resultCallback.onFailure(error);
            }

            @Override
            public void onSuccess(JSONObject loginData) {
                AccountManager.forwardSyncAccount(AccountManager.this, 2, loginData, resultCallback);
            }
        });
    }

    public void requestSmsCode(String phone, ResultCallback<String> resultCallback) {
        ServerApi.getInstance().requestSmsCode(phone, resultCallback);
    }

    /**
     * newAccount must be non-null, since its token is read straight away.
     */
    public void setAccount(Account newAccount) {
        this.account = newAccount;
        OssUploader.saveToken(newAccount.token);
    }

    public void setUserInfo(UserInfo info) {
        this.userInfo = info;
    }

    public void loginWithEmail(String email, String credential, final ResultCallback<Boolean> resultCallback) {
        ServerApi.getInstance().emailLogin(email, credential, new ResultCallback<JSONObject>() {
            @Override
            public void onFailure(Object error) {
                resultCallback.onFailure(error);
            }

            @Override
            public void onSuccess(JSONObject loginData) {
                AccountManager.forwardLoginResult(AccountManager.this, loginData, resultCallback);
            }
        });
    }

    public void bindSocialAccount(String googleId, JSONObject userData, boolean keepSession, final ResultCallback<Boolean> resultCallback) {
        ServerApi.getInstance().googleBindLogin(googleId, userData, keepSession, new ResultCallback<JSONObject>() {
            @Override
            public void onFailure(Object error) {
                resultCallback.onFailure(error);
            }

            @Override
            public void onSuccess(JSONObject loginData) {
                AccountManager.forwardSyncAccount(AccountManager.this, 3, loginData, resultCallback);
            }
        });
    }

    public void persistToken(String token) {
        UserInfo.saveToken(token);
    }

    /**
     * optInt gives 0 for a missing uid. The session is saved before the refresh, so it stays
     * stored even if the refresh then fails.
     */
    private void applyLoginState(JSONObject loginData, final ResultCallback<Boolean> resultCallback) {
        AppConfig.saveSession(loginData.optInt("uid"), loginData.optString("token"));
        final Boolean isLogin = Boolean.valueOf(loginData.optBoolean("islogin"));
        // Only when the server reports islogin false is the ad upload scheduled, with code 4.
        if (!isLogin.booleanValue()) {
            ServerApi.getInstance().scheduleAdUpload(4);
        }
        refreshUserInfo(new ResultCallback<Boolean>() {
            @Override
            public void onFailure(Object error) {
                resultCallback.onFailure(error);
            }

            @Override
            public void onSuccess(Boolean refreshed) {
                EventTracker.getInstance().track(101);
                resultCallback.onSuccess(isLogin);
            }
        });
    }

    /**
     * With AppLogger.keepsGoogleToken, the Google sign-in token is set on the user; otherwise the social
     * token, if any, is persisted. A null info persists a null token. Event 103 is tracked in
     * every case.
     */
    public void applyUserInfo(UserInfo info) {
        setUserInfo(info);
        if (info != null) {
            if (AppLogger.keepsGoogleToken()) {
                // this.userInfo is info at this point because setUserInfo ran first.
                this.userInfo.setGoogleToken(GoogleSignInManager.getInstance().getToken());
            } else if (info.socialInfo != null) {
                persistToken(info.socialInfo.token);
            }
        } else {
            persistToken(null);
        }
        EventTracker.getInstance().track(103);
    }

    /**
     * Synchronous: returns whatever ServerApi.getOssSignature returns for the key, without
     * touching user state.
     */
    public LoginRecord fetchRecord(String key) {
        return ServerApi.getInstance().getOssSignature(key);
    }
}
