/*
 * Holds public static int ids: 45 set to literals and nine copied from R when the class
 * initializes. Countdown passes the two send-code fields to ContextCompat.getDrawable to swap the
 * send button's background. None of the fields is final, so any code can reassign them.
 */
package resid;

import com.lorrilia.R;

public final class DrawableIds {
    /**
     * These literal values stay as written and do not follow later changes to R, unlike the named
     * fields further down.
     */
    public static int res_7f070062 = 2131165282;
    public static int res_7f070063 = 2131165283;
    public static int res_7f070064 = 2131165284;
    public static int res_7f070065 = 2131165285;
    public static int res_7f070066 = 2131165286;
    public static int res_7f070067 = 2131165287;
    public static int res_7f070068 = 2131165288;
    public static int res_7f070069 = 2131165289;
    public static int res_7f07006a = 2131165290;
    public static int res_7f07006b = 2131165291;
    public static int res_7f07006d = 2131165293;
    public static int res_7f07006e = 2131165294;
    public static int res_7f07006f = 2131165295;
    public static int res_7f070070 = 2131165296;
    public static int res_7f070071 = 2131165297;
    public static int res_7f070072 = 2131165298;
    public static int res_7f070073 = 2131165299;
    public static int res_7f070074 = 2131165300;
    public static int res_7f070075 = 2131165301;
    /**
     * The literals are not in numeric order: this second run starts below the first, so a field's
     * position in the list says nothing about its value.
     */
    public static int res_7f070028 = 2131165224;
    public static int res_7f07002a = 2131165226;
    public static int res_7f07002b = 2131165227;
    public static int res_7f07002c = 2131165228;
    public static int res_7f07002f = 2131165231;
    public static int res_7f070030 = 2131165232;
    public static int res_7f070031 = 2131165233;
    public static int res_7f070032 = 2131165234;
    public static int res_7f070037 = 2131165239;
    public static int res_7f070038 = 2131165240;
    public static int res_7f070039 = 2131165241;
    public static int res_7f07003b = 2131165243;
    public static int res_7f07003c = 2131165244;
    public static int res_7f07003d = 2131165245;
    public static int res_7f070040 = 2131165248;
    public static int res_7f070042 = 2131165250;
    public static int res_7f070043 = 2131165251;
    public static int res_7f070045 = 2131165253;
    public static int res_7f070046 = 2131165254;
    public static int res_7f070047 = 2131165255;
    public static int res_7f07004d = 2131165261;
    public static int res_7f070058 = 2131165272;
    public static int res_7f070059 = 2131165273;
    public static int res_7f07005a = 2131165274;
    public static int res_7f07005b = 2131165275;
    public static int res_7f07005c = 2131165276;
    /**
     * Each named field reads its value from R once, at class initialization; a later assignment
     * replaces it for every reader.
     */
    public static int bg_option_normal = R.drawable.bg_option_normal;
    public static int bg_option_selected = R.drawable.bg_option_selected;
    public static int BG_SELECTED = R.drawable.picker_mode_selected;
    public static int BG_UNSELECTED = R.drawable.picker_mode_unselected;
    public static int ICON_IMAGES = R.drawable.picker_source_device;
    public static int ICON_VIDEOS = R.drawable.picker_source_downloads;
    public static int ICON_DOCUMENTS = R.drawable.picker_source_documents;
    /**
     * Countdown shows this background when the timer finishes, and the disabled one below on every
     * tick.
     */
    public static int sendCodeBackground = R.drawable.send_code_background;
    public static int sendCodeDisabledBackground = R.drawable.send_code_disabled_background;
}
