package app.remote;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import callbacks.Callback;
import callbacks.UploadCallback;
import common.AppLogger;

/**
 * Uploads the files that a request names (the Uri[] under "files") and then builds the request from
 * them: {"content", "files": [the uploaded files' URLs]}.
 */
public class UriUploader {
    private static UriUploader instance;
    /** Uploads go to the user's storage instead of the temporary folder. */
    public boolean useUserStorage = false;
    private final List<Uri> registered = new ArrayList<>();
    private final List<String> uploaded = new ArrayList<>();

    public static UriUploader getInstance() {
        if (instance == null) {
            instance = new UriUploader();
        }
        return instance;
    }

    /** The files of these params are the ones the next upload sends. */
    public void registerUris(HashMap<String, Object> params) {
        registered.clear();
        Uri[] uris = (Uri[]) params.get("files");
        if (uris != null) {
            registered.addAll(Arrays.asList(uris));
        }
    }

    /** Uploads the registered files one after another; TRUE once all are stored, else the first failure. */
    public void startUpload(Callback<Boolean> callback) {
        uploaded.clear();
        uploadNext(0, callback);
    }

    private void uploadNext(int index, Callback<Boolean> callback) {
        if (index == registered.size()) {
            callback.onSuccess(Boolean.TRUE);
            return;
        }
        UploadCallback next = new UploadCallback() {
            @Override
            public void onSuccess(String fileUrl) {
                uploaded.add(fileUrl);
                uploadNext(index + 1, callback);
            }

            @Override
            public void onFailure(Object error) {
                callback.onFailure(error);
            }
        };
        if (useUserStorage) {
            FileUploadManager.getInstance().uploadToUserStorageDefault(registered.get(index), next);
        } else {
            FileUploadManager.getInstance().uploadToTempStorageDefault(registered.get(index), next);
        }
    }

    public JSONObject buildUploadResult(HashMap params) {
        JSONObject result = new JSONObject();
        try {
            result.put("content", params.get("content"));
            result.put("files", new JSONArray(uploaded));
        } catch (JSONException e) {
            AppLogger.logError(e);
        }
        return result;
    }
}
