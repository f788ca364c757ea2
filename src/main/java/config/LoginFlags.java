package config;

public final class LoginFlags {
    /** A bound login keeps the current session. */
    public static boolean KEEP_SESSION = true;

    private LoginFlags() {}
}
