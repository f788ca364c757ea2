// Stand-in for the User Messaging Platform: the consent forms show nothing; closed on the main
// looper, they record the user's answer (granted unless a test sets it refused) in the one in-memory
// ConsentInformation.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
    private static final ConsentInformation consentInformation = new ConsentInformation();
    private static boolean userGrantsConsent = true;

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
                consentInformation.answer(userGrantsConsent);
            }
            listener.onConsentFormDismissed(null);
        });
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            consentInformation.answer(userGrantsConsent);
            listener.onConsentFormDismissed(null);
        });
    }

    /** Test hook: the answer the user gives on the forms from now on (true: granted). */
    public static void setUserGrantsConsent(boolean granted) {
        userGrantsConsent = granted;
    }

    /** Test hook: what getPrivacyOptionsRequirementStatus answers. */
    public static void setPrivacyOptionsRequirementStatus(
            ConsentInformation.PrivacyOptionsRequirementStatus status) {
        consentInformation.privacyOptionsStatus = status;
    }

    /** Test hook: back to a user never asked (status UNKNOWN, no consent, answer granted). */
    public static void reset() {
        consentInformation.consentStatus = ConsentInformation.ConsentStatus.UNKNOWN;
        consentInformation.consentGranted = false;
        consentInformation.privacyOptionsStatus = ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
        userGrantsConsent = true;
    }
}
