package modules;

import java.util.HashMap;
import java.util.Map;

/**
 * The set-up values that ServiceManager starts the app's services with.
 */
public final class ModuleConfig {
    /** Refresh the logged-in user's info from the server when the app starts. */
    public static final String REFRESH_USER_ON_START = "refresh_user_on_start";

    public static final Map<String, Object> settings = new HashMap<>();

    static {
        settings.put(REFRESH_USER_ON_START, true);
    }

    private ModuleConfig() {}
}
