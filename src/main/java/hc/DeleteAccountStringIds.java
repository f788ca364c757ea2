/*
 * Holds the string resource ids for the account deletion, feedback, VIP plan and editor screens,
 * so screens read their messages through these fields. The private constructor stops instances
 * from being made.
 */
package hc;

import com.lorrilia.R;

/**
 * String ids of the account, feedback, VIP and editor screens.
 */
public final class DeleteAccountStringIds {
    /**
     * These are non-final static fields, so code can reassign an id, and every later reader gets
     * the new resource.
     */
    public static int account_deleted = R.string.account_deleted;
    public static int agree_required = R.string.agree_required;
    public static int confirm_title = R.string.confirm_title;
    public static int confirm_message = R.string.confirm_message;
    public static int copied = R.string.copied;
    public static int emailAppMissing = R.string.emailAppMissing;
    public static int monthlyPlanLabel = R.string.monthlyPlanLabel;
    public static int yearlyPriceFormat = R.string.yearlyPriceFormat;
    public static int errorTitle = R.string.errorTitle;
    public static int paste = R.string.paste;
    public static int save = R.string.save;
    public static int share = R.string.share;
    public static int shareAsPdf = R.string.shareAsPdf;
    public static int vipDialogTip = R.string.vipDialogTip;

    private DeleteAccountStringIds() {}
}
