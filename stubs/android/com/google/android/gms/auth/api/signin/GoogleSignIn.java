// Stand-in for Google Sign-In: the sign-in page yields the account a test or the start example sets
// (setAccount), which then stays the last signed-in account; with none set, the sign-in fails with
// an ApiException carrying a status code (12501, cancelled, unless set otherwise).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    private static GoogleSignInAccount account;
    private static GoogleSignInAccount lastSignedIn;
    private static int failureStatus = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedIn;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (account == null) return new Task<>(null, new ApiException(failureStatus));
        lastSignedIn = account;
        return new Task<>(account, null);
    }

    /** Test hook: the account the user picks on the sign-in page. */
    public static void setAccount(String id, String displayName, String email) {
        account = new GoogleSignInAccount(id, displayName, email);
    }

    /** Test hook: the status code of a sign-in while no account is set. */
    public static void setFailureStatus(int statusCode) {
        failureStatus = statusCode;
    }

    /** Test hook: no account to pick, none signed in, failures cancelled (12501). */
    public static void reset() {
        account = null;
        lastSignedIn = null;
        failureStatus = 12501;
    }
}
