/*
 * Eight public static int fields set to literals; none is final, so a write from anywhere changes
 * what every reader sees.
 */
package resid;

public final class DimenIds {
    public static int res_7f050006 = 2131034118;
    public static int res_7f050007 = 2131034119;
    public static int res_7f050014 = 2131034132;
    public static int res_7f050015 = 2131034133;
    public static int res_7f050016 = 2131034134;
    public static int res_7f050017 = 2131034135;
    public static int res_7f050018 = 2131034136;
    public static int res_7f050019 = 2131034137;
}
