package model;

/**
 * A failed server call: the HTTP status or the server's error code, and its reason.
 */
public class ApiError extends Exception {
    /** A failure with no more telling code (network down, sign-in failed, unreadable answer). */
    public static final ApiError GENERIC = new ApiError(-1, "request failed");

    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    @Override
    public String toString() {
        return "error " + code + ": " + getMessage();
    }
}
