package model;

import android.content.Context;

import org.json.JSONObject;

import app.AppConfig;
import utils.StringUtils;

/**
 * The user as the server describes it: id, guest and VIP state, and the social login it came with.
 */
public class UserInfo {
    private static final String PREFS = "user_info";

    public final int uid;
    public final SocialInfo socialInfo;
    private final boolean guest;
    private final boolean vip;
    private String googleToken;

    public static class SocialInfo {
        public final String type;
        public final String token;

        SocialInfo(JSONObject json) {
            this.type = json.optString("type");
            this.token = json.optString("token");
        }
    }

    public UserInfo(JSONObject json) {
        this.uid = json.optInt("uid");
        this.guest = json.optBoolean("guest");
        this.vip = json.optBoolean("vip");
        JSONObject social = json.optJSONObject("social");
        this.socialInfo = social == null ? null : new SocialInfo(social);
    }

    public boolean isGuest() {
        return guest;
    }

    public boolean isVip() {
        return vip;
    }

    public void setGoogleToken(String token) {
        this.googleToken = token;
    }

    /** Keeps the social login's token across runs; null forgets it. */
    public static void saveToken(String token) {
        AppConfig.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("token", token).apply();
    }

    /** A social login's token is kept. */
    public static boolean isLoggedIn() {
        return !StringUtils.isBlank(AppConfig.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("token", null));
    }
}
