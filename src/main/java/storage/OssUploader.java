/*
 * Runs every upload on a shared pool thread. The two public methods only choose the stored name,
 * and upload hands the work to the pool and reports back. put fetches the folder's signature,
 * builds the signed URL, streams the content with PUT and reads the server's JSON answer. The
 * token set by saveToken is static, so all instances send the same one.
 */
package storage;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import app.AppConfig;
import app.remote.AccountManager;
import callbacks.UploadCallback;
import common.AppLogger;
import files.FeedbackImage;
import http.HttpClient;
import model.ApiError;
import model.LoginRecord;
import utils.StringUtils;

/**
 * Uploads files to the storage server: the app's server signs the folder, then the file is PUT under a
 * key in it. The callback gets the stored file's URL, on the main thread.
 */
public class OssUploader {
    /**
     * Cached pool: idle threads are reused and new ones are made when all are busy, so several
     * uploads can run at once.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static String token = "";

    /** The account's token, sent with each upload. */
    public static void saveToken(String token) {
        OssUploader.token = token;
    }

    /** Stored as "<millis>_<name>" in the folder, so that files of the same name do not meet. */
    public void uploadTempFile(Uri uri, String keyPrefix, FeedbackImage file, UploadCallback callback) {
        // With millis 123 and name a.png, the last part of the key is 123_a.png.
        upload(uri, keyPrefix, System.currentTimeMillis() + "_" + file.name, callback);
    }

    /** Stored under its own name in the folder. */
    public void uploadUserFile(Uri uri, String keyPrefix, FeedbackImage file, UploadCallback callback) {
        upload(uri, keyPrefix, file.name, callback);
    }

    private void upload(Uri uri, String dir, String name, UploadCallback callback) {
        // Either onSuccess with put's URL or onFailure with its ApiError is posted to the main
        // thread, once per upload.
        executor.execute(() -> {
            try {
                String url = put(uri, dir, name);
                AppLogger.runOnMainThread(() -> callback.onSuccess(url));
            } catch (ApiError error) {
                AppLogger.runOnMainThread(() -> callback.onFailure(error));
            }
        });
    }

    private String put(Uri uri, String dir, String name) throws ApiError {
        LoginRecord signature = AccountManager.getInstance().fetchRecord(dir);
        // Without a record for the folder the upload stops here, before any connection is opened.
        if (signature == null) {
            throw new ApiError(ApiError.GENERIC.code, "no storage signature for " + dir);
        }
        HttpURLConnection connection = null;
        try {
            StringBuilder url = new StringBuilder(signature.host);
            // dir and name are joined with nothing between them, then split on / so that each
            // segment is encoded on its own and the slashes stay; URLEncoder writes spaces as +,
            // hence the %20. For example, dir fb/ and name my pic.png give fb/my%20pic.png after
            // host.
            String[] segments = (dir + name).split("/");
            for (int i = 0; i < segments.length; i++) {
                url.append(i == 0 ? "" : "/").append(StringUtils.urlEncode(segments[i]).replace("+", "%20"));
            }
            url.append("?policy=").append(StringUtils.urlEncode(signature.policy)).append("&signature=")
                    .append(StringUtils.urlEncode(signature.signature)).append("&token=").append(StringUtils.urlEncode(token));
            ContentResolver resolver = AppConfig.appContext.getContentResolver();
            String type = resolver.getType(uri);
            connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type == null ? "application/octet-stream" : type);
            // Both streams close at the end of this block, so the whole body is sent before the
            // response code is read.
            try (InputStream in = resolver.openInputStream(uri); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            int status = connection.getResponseCode();
            // Below 300 the body comes from the input stream, otherwise from the error stream.
            JSONObject answer = new JSONObject(HttpClient.read(status < 300 ? connection.getInputStream() : connection.getErrorStream()));
            // A missing code falls back to the HTTP status, so success needs an explicit code 0: a
            // body of only msg x with status 200 becomes ApiError(200, x).
            if (answer.optInt("code", status) != 0) {
                throw new ApiError(answer.optInt("code", status), answer.optString("msg"));
            }
            return answer.getJSONObject("data").getString("url");
        } catch (IOException | JSONException e) {
            throw new ApiError(ApiError.GENERIC.code, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
