/*
 * Each request goes through one shared HttpClient to StringUtils.baseUrl plus an action name, with
 * the parameters built from key/value pairs. The data adapter parses the raw text with dataOf and
 * turns a non-zero code or unreadable JSON into an ApiError for onFailure. field narrows the data
 * object to one string. Calls made for the signed-in user add the stored token, and the bind calls
 * also send keep as "1" or "0". getOssSignature is the only blocking call.
 */
package app.remote;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.AppConfig;
import callbacks.Callback;
import callbacks.ResultCallback;
import common.AppLogger;
import http.HttpClient;
import model.ApiError;
import model.LoginRecord;
import model.UserInfo;
import utils.StringUtils;

/**
 * The app's server. Each call is an action appended to StringUtils.baseUrl, sent with the session
 * token where it acts for the user. The server answers {"code":0,"data":{...}} or
 * {"code":n,"msg":reason}; callers get the data (or one string of it) or an ApiError.
 */
public class ServerApi {
    private static ServerApi instance;
    /**
     * One client is created with the singleton and initialized once, in the constructor, before
     * any request.
     */
    private final HttpClient client = new HttpClient();

    private ServerApi() {
        client.initialize();
    }

    public static ServerApi getInstance() {
        if (instance == null) {
            instance = new ServerApi();
        }
        return instance;
    }

    /**
     * Static bridge so ApiStringCallback can call the private logAdUploadAnswer.
     */
    static void logAdUploadAnswer(ServerApi serverApi, int code, String answer) {
        serverApi.logAdUploadAnswer(code, answer);
    }

    public void requestEmailCode(String email, ResultCallback<JSONObject> callback) {
        post("emailcode", params("email", email), callback);
    }

    public void emailLogin(String email, String code, ResultCallback<JSONObject> callback) {
        post("emaillogin", params("email", email, "code", code), callback);
    }

    public void emailBindLogin(String email, String code, boolean keepSession, ResultCallback<JSONObject> callback) {
        // Sends the current session token with the new email login, and keep as "1" or "0", so the
        // server can link the two.
        post("emailbind", params("token", AppConfig.getStoredToken(), "email", email, "code", code, "keep", keepSession ? "1" : "0"), callback);
    }

    /** Hands on the number the code was sent to. */
    public void requestSmsCode(String phone, ResultCallback<String> callback) {
        // The caller receives only the "phone" string from the answer's data, or "" if the field
        // is missing.
        post("smscode", params("phone", phone), field("phone", callback));
    }

    public void phoneLogin(String phone, String code, ResultCallback<JSONObject> callback) {
        post("phonelogin", params("phone", phone, "code", code), callback);
    }

    public void phoneBindLogin(String phone, String code, boolean keepSession, ResultCallback<JSONObject> callback) {
        post("phonebind", params("token", AppConfig.getStoredToken(), "phone", phone, "code", code, "keep", keepSession ? "1" : "0"), callback);
    }

    /** userData is the sign-in's {"googleid", "user": {"name", "email"}}. */
    public void googleLogin(String googleId, JSONObject userData, ResultCallback<JSONObject> callback) {
        // Sends the "user" member of userData as JSON text, not as nested parameters; if the
        // member is missing, an empty string is sent.
        post("googlelogin", params("googleid", googleId, "user", userData.optString("user")), callback);
    }

    public void googleBindLogin(String googleId, JSONObject userData, boolean keepSession, ResultCallback<JSONObject> callback) {
        post("googlebind", params("token", AppConfig.getStoredToken(), "googleid", googleId, "user", userData.optString("user"),
                "keep", keepSession ? "1" : "0"), callback);
    }

    public void getUserInfo(ResultCallback<UserInfo> callback) {
        get("userinfo", params("token", AppConfig.getStoredToken()), new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // Wraps the data object in a UserInfo only on success; errors pass through
                // unchanged.
                callback.onSuccess(new UserInfo(data));
            }

            @Override
            public void onFailure(Object error) {
                callback.onFailure(error);
            }
        });
    }

    /** Tells the server of an ad conversion (type 4: an account was made); its answer goes to logAdUploadAnswer. */
    public void scheduleAdUpload(int type) {
        Callback<String> answer = new ApiStringCallback(this, type);
        // Posts through the client directly rather than through post, so the raw answer text
        // reaches ApiStringCallback undecoded and is parsed later in logAdUploadAnswer.
        client.post(StringUtils.baseUrl + "adupload", params("type", String.valueOf(type), "token", AppConfig.getStoredToken()),
                new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String text) {
                        answer.onSuccess(text);
                    }

                    @Override
                    public void onFailure(Object error) {
                        answer.onFailure(error);
                    }
                });
    }

    /** Logs the server's answer to the ad upload of the given type. */
    private void logAdUploadAnswer(int type, String answer) {
        try {
            // Called only for its check: it throws when the answer reports a non-zero code or
            // isn't JSON.
            dataOf(answer);
            AppLogger.log("ad upload " + type + " sent");
        } catch (ApiError error) {
            AppLogger.error("ad upload " + type + " refused: " + error);
        }
    }

    /**
     * The storage server's permission to upload under the folder; blocks, so it runs off the main
     * thread. Null when the server refuses or cannot be reached.
     */
    public LoginRecord getOssSignature(String dir) {
        try {
            // Both a refusal and an unreadable answer from dataOf end here as null.
            return new LoginRecord(dataOf(HttpClient.getText(StringUtils.baseUrl + "osssign", params("dir", dir))));
        } catch (ApiError error) {
            AppLogger.error("storage signature for " + dir + " failed: " + error);
            return null;
        }
    }

    /** Fills the values into the URL as its query, e.g. ".../chat.html?visitor_id=7". */
    public String appendQuery(String template, HashMap<String, String> values) {
        // Each value is URL-encoded and joined with '?' first and '&' after, so ".../chat.html"
        // with visitor_id 7 gives ".../chat.html?visitor_id=7". A template that already has '?'
        // gets '&' from the start. With several values, the order follows HashMap iteration, not
        // insertion.
        StringBuilder url = new StringBuilder(template);
        for (Map.Entry<String, String> value : values.entrySet()) {
            url.append(url.indexOf("?") < 0 ? '?' : '&').append(value.getKey()).append('=').append(StringUtils.urlEncode(value.getValue()));
        }
        return url.toString();
    }

    public void notifyDocSaved(String fileName, String saveUrl) {
        // Fire-and-forget: success is ignored, and failure is only logged.
        post("docsaved", params("name", fileName, "url", saveUrl, "token", AppConfig.getStoredToken()), new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
            }

            @Override
            public void onFailure(Object error) {
                AppLogger.error("saved document not recorded: " + error);
            }
        });
    }

    public void sendFeedback(String content, String contact, ResultCallback callback) {
        post("feedback", params("content", content, "contact", contact, "token", AppConfig.getStoredToken()), callback);
    }

    public void sendFeedbackWithType(String content, String contact, String type, ResultCallback callback) {
        post("feedback", params("content", content, "contact", contact, "type", type, "token", AppConfig.getStoredToken()), callback);
    }

    /** Hands on the new task's id. */
    public void requestTask(String taskName, JSONObject payload, ResultCallback<String> callback) {
        // The payload is sent as its JSON text; the caller receives task_id, or "" if it is
        // missing.
        post("task", params("name", taskName, "payload", payload.toString()), field("task_id", callback));
    }

    /** Hands on the task's result: "" while it runs, the result's URL when done, "-1" when it failed. */
    public void queryTask(String taskId, String taskName, ResultCallback<String> callback) {
        get("taskstatus", params("task_id", taskId, "name", taskName), field("result", callback));
    }

    /**
     * Package-private so OfficeLoader in the same package can post its own actions.
     */
    void post(String action, HashMap<String, String> params, ResultCallback<JSONObject> callback) {
        client.post(StringUtils.baseUrl + action, params, data(callback));
    }

    private void get(String action, HashMap<String, String> params, ResultCallback<JSONObject> callback) {
        client.get(StringUtils.baseUrl + action, params, data(callback));
    }

    /**
     * Reads the arguments as key, value, key, value. An odd count throws
     * ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
     */
    private static HashMap<String, String> params(String... pairs) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    /** The data of a server answer, or the error it reports. */
    private static JSONObject dataOf(String answer) throws ApiError {
        try {
            JSONObject json = new JSONObject(answer);
            // A missing code is read as ApiError.GENERIC.code, and any non-zero code becomes an
            // ApiError carrying the server's msg.
            int code = json.optInt("code", ApiError.GENERIC.code);
            if (code != 0) {
                throw new ApiError(code, json.optString("msg"));
            }
            JSONObject data = json.optJSONObject("data");
            // A success without a data object yields an empty object, so callers can always call
            // optString on it.
            return data == null ? new JSONObject() : data;
        } catch (JSONException e) {
            // Text that isn't JSON, such as an HTML error page, becomes a generic ApiError that
            // includes the text.
            throw new ApiError(ApiError.GENERIC.code, "unreadable answer: " + answer);
        }
    }

    private static ResultCallback<String> data(ResultCallback<JSONObject> callback) {
        return new ResultCallback<String>() {
            @Override
            public void onSuccess(String answer) {
                JSONObject data;
                try {
                    // Only the parse sits inside try, so an exception thrown by the caller's
                    // onSuccess is not turned into an onFailure call.
                    data = dataOf(answer);
                } catch (ApiError error) {
                    callback.onFailure(error);
                    return;
                }
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(Object error) {
                callback.onFailure(error);
            }
        };
    }

    private static ResultCallback<JSONObject> field(String name, ResultCallback<String> callback) {
        return new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // optString gives "" for a missing field, which queryTask's callers read as "still
                // running".
                callback.onSuccess(data.optString(name));
            }

            @Override
            public void onFailure(Object error) {
                callback.onFailure(error);
            }
        };
    }
}
