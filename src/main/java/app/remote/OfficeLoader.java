package app.remote;

import java.util.HashMap;

import org.json.JSONObject;

import callbacks.Callback;
import callbacks.ResultCallback;

/**
 * Opens an uploaded document on the server's editor.
 */
public class OfficeLoader {
    private static OfficeLoader instance;

    public static OfficeLoader getInstance() {
        if (instance == null) {
            instance = new OfficeLoader();
        }
        return instance;
    }

    /** The callback gets the editor page's URL for the document at fileUrl, or the ApiError. */
    public void openDocument(String fileUrl, String mode, Callback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", fileUrl);
        params.put("mode", mode);
        ServerApi.getInstance().post("docopen", params, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(data.optString("editor_url"));
            }

            @Override
            public void onFailure(Object error) {
                callback.onFailure(error);
            }
        });
    }
}
