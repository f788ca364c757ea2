/*
 * Holds the string resource ids that the login, feedback and file-picker screens show, together
 * with the two page-type codes used when opening a web page. Callers read the messages through
 * these fields rather than through R.string directly. The class has no methods, and its private
 * constructor stops it from being instantiated.
 */
package core;

import com.lorrilia.R;

/**
 * Message string ids of the login, feedback and picker screens, and the web page types.
 */
public final class LoginMessages {
    /** Page types of CustomerServiceLauncher.openWebPage. */
    public static final int PRIVACY = 1;
    /**
     * Its value differs from PRIVACY, so a single int passed to the web-page opener selects
     * exactly one of the two pages.
     */
    public static final int AGREEMENT = 2;

    /**
     * Unlike the page types, these ids are non-final static fields, so code can point a message at
     * another string resource; readers get whichever id is set when they read it.
     */
    public static int LOGIN_FAILED = R.string.LOGIN_FAILED;
    public static int confirmMessageModeOne = R.string.confirmMessageModeOne;
    public static int confirmMessageModeTwo = R.string.confirmMessageModeTwo;
    public static int codeSendFailed = R.string.codeSendFailed;
    public static int codeSent = R.string.codeSent;
    public static int agreePrefix = R.string.agreePrefix;
    public static int userAgreement = R.string.userAgreement;
    public static int linkSeparator = R.string.linkSeparator;
    public static int privacyPolicy = R.string.privacyPolicy;
    public static int sendCode = R.string.sendCode;
    public static int FILTER_IMAGES = R.string.FILTER_IMAGES;
    public static int FILTER_VIDEOS = R.string.FILTER_VIDEOS;
    public static int FILTER_DOCUMENTS = R.string.FILTER_DOCUMENTS;
    public static int fill_required = R.string.fill_required;
    public static int contact_too_short = R.string.contact_too_short;
    public static int feedbackEmpty = R.string.feedbackEmpty;
    public static int contactTooShort = R.string.contactTooShort;
    public static int contactHint = R.string.contactHint;
    public static int phoneHint = R.string.phoneHint;

    private LoginMessages() {}
}
