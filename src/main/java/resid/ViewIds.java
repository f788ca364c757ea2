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
    public static int filterBar = R.id.filterBar;
    public static int typeTabs = R.id.typeTabs;
    public static int fileList = R.id.fileList;
    public static int emptyText = R.id.emptyText;
    public static int footerBar = R.id.footerBar;
    public static int searchBox = R.id.searchBox;
    public static int requestButton = R.id.requestButton;
    public static int doneButton = R.id.doneButton;
    public static int TITLE = R.id.rowTitle;
    public static int ROW = R.id.rowMain;
    public static int DATE = R.id.rowDate;
    public static int SIZE = R.id.rowSize;
    public static int CHECKBOX = R.id.rowCheckbox;
    public static int CHECK_AREA = R.id.rowCheckArea;
    public static int THUMBNAIL = R.id.rowThumbnail;
    public static int ICON = R.id.optionIcon;
    public static int INDICATOR = R.id.optionIndicator;
    public static int LABEL = R.id.optionLabel;
    public static int BACKGROUND = R.id.optionBackground;
    public static int BUTTON_FIRST = R.id.selectionFirst;
    public static int BUTTON_SECOND = R.id.selectionSecond;
    public static int BUTTON_CANCEL = R.id.selectionCancel;
    public static int confirmMessage = R.id.confirmMessage;
    public static int confirmButton = R.id.confirmButton;
    public static int navHostContainer = R.id.navHostContainer;
    public static int phoneLoginDestination = R.id.phoneLoginDestination;
    public static int emailLoginDestination = R.id.emailLoginDestination;
    public static int signupDestination = R.id.signupDestination;
    public static int forgotPasswordDestination = R.id.forgotPasswordDestination;
    public static int messageText = R.id.messageText;
    public static int customerServiceButton = R.id.customerServiceButton;
    public static int serviceFeedbackButton = R.id.serviceFeedbackButton;
    public static int agreePrefixText = R.id.agreePrefixText;
    public static int userAgreementText = R.id.userAgreementText;
    public static int separatorText = R.id.separatorText;
    public static int privacyPolicyText = R.id.privacyPolicyText;
    public static int agreeCheckIcon = R.id.agreeCheckIcon;
    public static int yearlyButton = R.id.yearlyButton;
    public static int monthlyButton = R.id.monthlyButton;
    public static int dismissButton = R.id.dismissButton;
    public static int restoreText = R.id.restoreText;
    public static int noteText = R.id.noteText;
    public static int cancelButton = R.id.cancelButton;
    public static int yearlyPriceText = R.id.yearlyPriceText;
    public static int titleText = R.id.titleText;
    public static int closeButton = R.id.closeButton;
    public static int item1 = R.id.item1;
    public static int item2 = R.id.item2;
    public static int item3 = R.id.item3;
    public static int item4 = R.id.item4;
    public static int item5 = R.id.item5;
    public static int item6 = R.id.item6;
    public static int item7 = R.id.item7;
    public static int item8 = R.id.item8;
    public static int item9 = R.id.item9;
    public static int item10 = R.id.item10;
}
