package model;

import org.json.JSONObject;

/**
 * The storage server's permission to upload under a folder: its host, the folder and the signed policy.
 */
public class LoginRecord {
    public final String host;
    public final String dir;
    public final String policy;
    public final String signature;

    public LoginRecord(JSONObject json) {
        this.host = json.optString("host");
        this.dir = json.optString("dir");
        this.policy = json.optString("policy");
        this.signature = json.optString("signature");
    }
}
