package model;

import org.json.JSONObject;

/**
 * The account that the JavaScript side logged in with.
 */
public class Account {
    public final String token;

    public Account(JSONObject json) {
        this.token = json.optString("token");
    }
}
