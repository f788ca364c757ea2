// Stand-in for Google Sign-In: the options of a sign-in. The stand-in's sign-in yields the same
// account whatever is requested, so nothing is kept.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /** DEFAULT_SIGN_IN */
    public static final GoogleSignInOptions z = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        /** requestIdToken(String serverClientId) */
        public Builder d(String serverClientId) {
            return this;
        }

        /** requestEmail() or requestProfile() */
        public Builder e() {
            return this;
        }

        /** the other of requestEmail() and requestProfile() */
        public Builder b() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
