/*
 * Implements LoginClient with Google Sign-In. login builds sign-in options that request an ID
 * token for the given client id, plus email and profile when the static flag is set. It reports an
 * account that is already signed in at once, and otherwise starts the sign-in activity. The host
 * activity must forward its results to onActivityResult, which matches the same request code and
 * reports success or failure to the callback stored by the most recent login call.
 */
package com.priratra.enlibs;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import common.AppLogger;

import login.LoginClient;

/**
 * Google 登录
 */
public class GoogleSignInHelper implements LoginClient {
    /**
     * Read on each login call, so it has to be set before login for email and profile to be
     * requested.
     */
    public static boolean requestEmailAndProfile = false;

    // Google 登录回调
    private LoginClient.Callback callback;

    /**
     * Lazily created shared instance; the callback field is shared by every caller of it.
     */
    public static GoogleSignInHelper getInstance() {
        if (instance == null) {
            instance = new GoogleSignInHelper();
        }
        return instance;
    }

    private static GoogleSignInHelper instance;

    @Override
    public void login(Activity activity, String id, LoginClient.Callback callback) {
        // Kept for the asynchronous activity result; a later login call replaces it, and only the
        // newest caller is notified.
        this.callback = callback;

        final GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        builder.requestIdToken(id);
        if (requestEmailAndProfile) {
            builder.requestEmail();
            builder.requestProfile();
        }

        GoogleSignInOptions gso = builder.build();

        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        final GoogleSignInAccount oldAccount = GoogleSignIn.getLastSignedInAccount(activity);
        if (oldAccount != null) {
            // A previous sign-in short-circuits the flow: success is reported without any UI and
            // no intent is started.
            this.callback.onSuccess(oldAccount.getId(), oldAccount.getDisplayName(), oldAccount.getEmail());
        } else {
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            // This request code must match the check in onActivityResult, or the result is never
            // handled.
            activity.startActivityForResult(signInIntent, 10086);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException for a failed or cancelled sign-in; its status code is
            // passed on to onFailure.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            AppLogger.debug(account.toString());
            this.callback.onSuccess(account.getId(), account.getDisplayName(), account.getEmail());
        } catch (ApiException e) {
            final int code = e.getStatusCode();
            AppLogger.error("signInResult:failed code=" + code);
            this.callback.onFailure(code);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are ignored, so the host can forward all its activity
        // results here.
        if (requestCode == 10086) {
            // Google Sign-In 返回的 Intent 包含结果
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }
}
