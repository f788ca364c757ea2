package resid;

import com.lorrilia.R;

/**
 * Each value equals the hex in its name, for example 0x7f06000a = 2131099658. The fields are
 * mutable statics.
 */
public final class ViewIds {
    public static int res_7f06000a = 2131099658;
    public static int res_7f06000b = 2131099659;
    public static int res_7f060017 = 2131099671;
    public static int res_7f060018 = 2131099672;
    public static int res_7f06002a = 2131099690;
    public static int res_7f06002b = 2131099691;
    public static int res_7f060037 = 2131099703;
    public static int res_7f060038 = 2131099704;
    public static int res_7f06003c = 2131099708;
    public static int res_7f06003d = 2131099709;
    public static int res_7f06003e = 2131099710;
    /**
     * The numbering jumps here: 0x7f0604b9 = 2131099648 + 1209 = 2131100857.
     */
    public static int res_7f0604b9 = 2131100857;
    public static int res_7f0604ba = 2131100858;
    public static int res_7f0604bc = 2131100860;
    public static int res_7f0604bd = 2131100861;
    public static int btn_back = R.id.btn_back;
    public static int web_view = R.id.web_view;
    public static int topBar = R.id.topBar;
    public static int backButton = R.id.backButton;
    public static int submitButton = R.id.submitButton;
    public static int feedbackInput = R.id.feedbackInput;
    public static int contactInput = R.id.contactInput;
    public static int imageList = R.id.imageList;
    public static int scrollRoot = R.id.scrollRoot;
    public static int globalContactLayout = R.id.globalContactLayout;
    public static int domesticContactLayout = R.id.domesticContactLayout;
    public static int domesticServiceLayout = R.id.domesticServiceLayout;
    public static int extraContactRow = R.id.extraContactRow;
    public static int extraServiceRow = R.id.extraServiceRow;
    public static int copyWechatButton = R.id.copyWechatButton;
    public static int copyQqButton = R.id.copyQqButton;
    public static int copyPhoneButton = R.id.copyPhoneButton;
    public static int copyHotlineButton = R.id.copyHotlineButton;
    public static int sendEmailButton = R.id.sendEmailButton;
    public static int et_content = R.id.et_content;
    public static int et_contact = R.id.et_contact;
    public static int top_bar = R.id.top_bar;
    public static int exitButton = R.id.exitButton;
    public static int agreeButton = R.id.agreeButton;
    public static int userAgreementLink = R.id.userAgreementLink;
    public static int privacyPolicyLink = R.id.privacyPolicyLink;
    public static int appNameText = R.id.appNameText;
    public static int appLogo = R.id.appLogo;
    public static int policyList = R.id.policyList;
    public static int sectionTitle = R.id.sectionTitle;
    public static int sectionLines = R.id.sectionLines;
    public static int lineText = R.id.lineText;
    public static int positiveButton = R.id.positiveButton;
    public static int secondaryButton = R.id.secondaryButton;
    public static int feedbackLink = R.id.feedbackLink;
}
