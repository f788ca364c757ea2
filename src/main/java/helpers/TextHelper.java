/*
 * Wraps TextUtils.isEmpty, so null and "" both count as empty.
 */
package helpers;

import android.text.TextUtils;

public final class TextHelper {
    private TextHelper() {}

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
