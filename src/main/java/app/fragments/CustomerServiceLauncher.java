package app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.net.URI;

import core.LoginMessages;
import utils.StringUtils;

/**
 * Opens the customer service, feedback and chat screens and the web pages (user agreement,
 * privacy policy, pages the JavaScript side names).
 */
public class CustomerServiceLauncher {

    private static CustomerServiceLauncher instance;

    public static CustomerServiceLauncher getInstance() {
        if (instance == null) {
            instance = new CustomerServiceLauncher();
        }
        return instance;
    }

    public static CustomerServiceLauncher get() {
        return getInstance();
    }

    private static void start(Activity activity, String className) {
        Intent intent = new Intent();
        intent.setClassName(activity, className);
        activity.startActivity(intent);
    }

    /** The customer service screen. */
    public void open(Activity activity) {
        start(activity, "com.priratra.globallibs.ui.activities.CustomerServiceActivity");
    }

    public void openFeedback(Activity activity) {
        start(activity, "com.priratra.globallibs.ui.activities.FeedbackActivity");
    }

    /** The chat with customer service. */
    public void launch(Activity activity) {
        start(activity, "com.priratra.globallibs.ui.activities.ChatActivity");
    }

    /** The user agreement and privacy policy are pages of the app's site, next to its API. */
    public void openUserAgreement(Activity activity) {
        openWebPage(activity, URI.create(StringUtils.baseUrl).resolve("agreement.html").toString(),
                LoginMessages.AGREEMENT);
    }

    public void openPrivacyPolicy(Activity activity) {
        openWebPage(activity, URI.create(StringUtils.baseUrl).resolve("privacy.html").toString(),
                LoginMessages.PRIVACY);
    }

    /**
     * Opens the page in the browser; the page type goes with it as the "pageType" extra.
     */
    public void openWebPage(Activity activity, String url, int pageType) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra("pageType", pageType);
        activity.startActivity(intent);
    }
}
