// Stand-in for Google Sign-In: the client whose intent starts the sign-in page (nothing answers it
// here; the host hands the activity result on, and GoogleSignIn reads the outcome).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.api.signin.SIGN_IN");
    }
}
