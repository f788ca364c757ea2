/*
 * Wraps the LoginClient sign-in helper for Google login. signInWithGoogle starts the login with
 * the app's client id and, on success, builds {"googleid":id,"user":{"name":...,"email":...}} for
 * the caller. LoginManager passes that object on to AccountManager. Activity results must be
 * forwarded through onActivityResult so the helper can complete its flow. getToken is read by
 * AccountManager.applyUserInfo.
 */
package app.remote;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.priratra.enlibs.GoogleSignInHelper;

import common.AppLogger;

import login.LoginClient;

import org.json.JSONException;
import org.json.JSONObject;

import model.ApiError;

import callbacks.ResultCallback;

public class GoogleSignInManager {
    private static GoogleSignInManager instance;
    private ResultCallback callback;
    private LoginClient loginHelper = GoogleSignInHelper.getInstance();
    private boolean started = false;
    private String token;

    public static GoogleSignInManager getInstance() {
        if (instance == null) {
            instance = new GoogleSignInManager();
        }
        return instance;
    }

    public String getToken() {
        return this.token;
    }

    /**
     * Skipped when no helper is set, so stray activity results are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LoginClient loginHelper = this.loginHelper;
        if (loginHelper != null) {
            loginHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void signInWithGoogle(AppCompatActivity hostActivity, final ResultCallback<JSONObject> callback) {
        this.callback = callback;
        this.loginHelper.login(hostActivity, AppLogger.getClientId(), new LoginClient.Callback() {
            @Override
            public void onFailure(int code) {
                // The helper's numeric failure code is dropped; callers only ever see
                // ApiError.GENERIC.
                callback.onFailure(ApiError.GENERIC);
            }

            @Override
            public void onSuccess(String googleId, String name, String email) {
                try {
                    JSONObject userData = new JSONObject();
                    JSONObject user = new JSONObject();
                    user.put("name", name);
                    user.put("email", email);
                    userData.put("googleid", googleId);
                    userData.put("user", user);
                    callback.onSuccess(userData);
                } catch (JSONException e) {
                    AppLogger.logError(e);
                    callback.onFailure(ApiError.GENERIC);
                }
            }
        });
    }
}
