/*
 * Holds a blank check, UTF-8 URL encoding, and the mutable API base URL that tests may swap.
 */
package utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class StringUtils {
    /** The server's API base; each action's name is appended to it. */
    public static String baseUrl;

    private StringUtils() {}

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static String urlEncode(String value) {
        try {
            // Null encodes as the empty string; spaces become +, in form style.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
