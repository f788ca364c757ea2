/*
 * Forty-two public static int fields, each set to a literal; none is final, and none is derived
 * from R or from any other field.
 */
package resid;

public final class MipmapIds {
    /**
     * Values rise down this first run, and every one is larger than any value in the second run
     * further down.
     */
    public static int res_7f08023e = 2131231294;
    public static int res_7f08023f = 2131231295;
    public static int res_7f080240 = 2131231296;
    public static int res_7f080241 = 2131231297;
    public static int res_7f08024f = 2131231311;
    public static int res_7f080255 = 2131231317;
    public static int res_7f080261 = 2131231329;
    public static int res_7f080264 = 2131231332;
    public static int res_7f080275 = 2131231349;
    public static int res_7f080277 = 2131231351;
    public static int res_7f08028a = 2131231370;
    public static int res_7f08028b = 2131231371;
    public static int res_7f0802a1 = 2131231393;
    public static int res_7f0802a2 = 2131231394;
    public static int res_7f0802a3 = 2131231395;
    public static int res_7f0802a8 = 2131231400;
    /**
     * The second run also rises and ends just below where the first run began, so code that needs
     * the values in sorted order has to reorder them.
     */
    public static int res_7f08003a = 2131230778;
    public static int res_7f08003b = 2131230779;
    public static int res_7f08003c = 2131230780;
    public static int res_7f08003f = 2131230783;
    public static int res_7f080040 = 2131230784;
    public static int res_7f080042 = 2131230786;
    public static int res_7f080046 = 2131230790;
    public static int res_7f080048 = 2131230792;
    public static int res_7f080049 = 2131230793;
    public static int res_7f08005f = 2131230815;
    public static int res_7f0800a5 = 2131230885;
    public static int res_7f0800ca = 2131230922;
    public static int res_7f0800cb = 2131230923;
    public static int res_7f0800d3 = 2131230931;
    public static int res_7f0800d4 = 2131230932;
    public static int res_7f0800df = 2131230943;
    public static int res_7f080101 = 2131230977;
    public static int res_7f08013e = 2131231038;
    public static int res_7f0801a7 = 2131231143;
    public static int res_7f0801ef = 2131231215;
    public static int res_7f080234 = 2131231284;
    public static int res_7f080235 = 2131231285;
    public static int res_7f080236 = 2131231286;
    public static int res_7f08023b = 2131231291;
    public static int res_7f08023c = 2131231292;
    /**
     * These fields are not final, so they cannot serve as switch case labels; compare them with ==
     * in if statements.
     */
    public static int res_7f08023d = 2131231293;
}
