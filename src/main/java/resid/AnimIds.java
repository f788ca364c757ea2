/*
 * Four public static int fields, each set once to a literal; none is final.
 */
package resid;

public final class AnimIds {
    public static int res_7f120004 = 2131886084;
    public static int res_7f12021a = 2131886618;
    public static int res_7f120226 = 2131886630;
    public static int res_7f120227 = 2131886631;
}
