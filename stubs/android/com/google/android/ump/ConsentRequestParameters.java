// Stand-in for the User Messaging Platform: the parameters of a consent info update, which the
// stand-in answers alike.
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
            return this;
        }

        /** Only null is passed. */
        public Builder setConsentDebugSettings(Object debugSettings) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
