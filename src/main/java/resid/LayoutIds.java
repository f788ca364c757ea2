/*
 * Holds public static int fields for layouts: 41 set to literals and 23 copied from R at class
 * initialization. AgreeUserAgreement passes agreeUserAgreement to LayoutInflater.inflate, so that
 * field must hold an inflatable layout id. None of the fields is final, so any code can reassign
 * them, and none can serve as a switch case label.
 */
package resid;

import com.lorrilia.R;

public final class LayoutIds {
    /**
     * These literal values stay as written even if R changes; only the named fields below track
     * it.
     */
    public static int res_7f030189 = 2130903433;
    public static int res_7f03018f = 2130903439;
    public static int res_7f03022c = 2130903596;
    public static int res_7f0302b1 = 2130903729;
    public static int res_7f0302b2 = 2130903730;
    public static int res_7f030367 = 2130903911;
    public static int res_7f030392 = 2130903954;
    public static int res_7f030394 = 2130903956;
    public static int res_7f0303b9 = 2130903993;
    public static int res_7f0303ba = 2130903994;
    public static int res_7f0303e6 = 2130904038;
    public static int res_7f030413 = 2130904083;
    public static int res_7f03045e = 2130904158;
    public static int res_7f030494 = 2130904212;
    public static int res_7f030495 = 2130904213;
    /**
     * A second literal run begins here at lower values than the run above, so the list is not
     * sorted.
     */
    public static int res_7f030003 = 2130903043;
    public static int res_7f030004 = 2130903044;
    public static int res_7f030006 = 2130903046;
    public static int res_7f030008 = 2130903048;
    public static int res_7f030009 = 2130903049;
    public static int res_7f03000a = 2130903050;
    public static int res_7f03000b = 2130903051;
    public static int res_7f03000d = 2130903053;
    public static int res_7f030019 = 2130903065;
    public static int res_7f03001d = 2130903069;
    public static int res_7f030020 = 2130903072;
    public static int res_7f030021 = 2130903073;
    public static int res_7f03002e = 2130903086;
    public static int res_7f03002f = 2130903087;
    public static int res_7f030030 = 2130903088;
    public static int res_7f030040 = 2130903104;
    public static int res_7f030099 = 2130903193;
    public static int res_7f0300aa = 2130903210;
    public static int res_7f0300b5 = 2130903221;
    public static int res_7f0300e6 = 2130903270;
    public static int res_7f0300e8 = 2130903272;
    public static int res_7f0300ea = 2130903274;
    public static int res_7f0300eb = 2130903275;
    public static int res_7f0300ec = 2130903276;
    public static int res_7f03011e = 2130903326;
    public static int res_7f03016f = 2130903407;
    /**
     * From here on, each field copies a value from R once, when LayoutIds is first used; reading
     * any field triggers that initialization.
     */
    public static int docEditorActivity = R.layout.doc_editor_activity;
    public static int promptDialog = R.layout.prompt_dialog;
    public static int promptDialogAlternate = R.layout.prompt_dialog_alternate;
    public static int promptDialogExtended = R.layout.prompt_dialog_extended;
    public static int rateUsDialog = R.layout.rate_us_dialog;
    public static int activity_chat = R.layout.activity_chat;
    public static int activityFeedback = R.layout.activity_feedback;
    public static int activityPrivacy = R.layout.activity_privacy;
    public static int itemPolicySection = R.layout.item_policy_section;
    public static int itemPolicyLine = R.layout.item_policy_line;
    public static int supportDialog = R.layout.support_dialog;
    public static int filePickerDialog = R.layout.file_picker_dialog;
    /**
     * The names mix camelCase, snake_case and upper-case styles; since Java names are
     * case-sensitive, each must be referenced exactly as spelled.
     */
    public static int FILE_ROW = R.layout.picker_file_row;
    public static int COMPACT_ROW = R.layout.picker_compact_row;
    public static int IMAGE_TILE = R.layout.picker_image_tile;
    public static int FILTER_OPTION = R.layout.picker_filter_option;
    public static int VIEW_MODE_OPTION = R.layout.picker_view_mode_option;
    public static int SELECTION_DIALOG = R.layout.picker_selection_dialog;
    public static int confirmDialog = R.layout.confirm_dialog;
    public static int messageDialog = R.layout.message_dialog;
    /**
     * Read by AgreeUserAgreement, which inflates this layout into itself and then looks up its
     * texts and check icon. The layout behind this id must keep the views that ViewIds names.
     */
    public static int agreeUserAgreement = R.layout.agree_user_agreement;
    public static int vipLayout = R.layout.vip_layout;
    public static int sheetLayout = R.layout.sheet_layout;
}
