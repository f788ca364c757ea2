/*
 * Holds 14 literal int fields and five copied from R at class initialization, all public and
 * non-final, so any code can reassign them.
 */
package resid;

import com.lorrilia.R;

public final class StyleIds {
    public static int res_7f110008 = 2131820552;
    public static int res_7f11000d = 2131820557;
    public static int res_7f11000e = 2131820558;
    public static int res_7f11000f = 2131820559;
    public static int res_7f110010 = 2131820560;
    public static int res_7f110011 = 2131820561;
    public static int res_7f110012 = 2131820562;
    public static int res_7f110013 = 2131820563;
    public static int res_7f110014 = 2131820564;
    public static int res_7f110015 = 2131820565;
    public static int res_7f110016 = 2131820566;
    public static int res_7f110017 = 2131820567;
    public static int res_7f110018 = 2131820568;
    public static int res_7f11001c = 2131820572;
    /**
     * These five read R once, when the class initializes; the literals above never change with R.
     */
    public static int pickerDialogTheme = R.style.pickerDialogTheme;
    public static int THEME = R.style.pickerSelectionTheme;
    public static int dialogTheme = R.style.dialogTheme;
    public static int bottomSheetTheme = R.style.bottomSheetTheme;
    public static int rateDialogTheme = R.style.rateDialogTheme;
}
