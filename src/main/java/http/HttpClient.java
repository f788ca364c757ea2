/*
 * Runs HTTP GETs and form POSTs on a cached thread pool and delivers each body or ApiError to a
 * ResultCallback on the main thread. get and post wrap the blocking getText and postForm in
 * answer, which performs the thread switch. loadText and loadJson use a lazily created shared
 * instance, and loadJson also parses the body. A directly constructed instance needs initialize
 * before get or post, because that is where the executor is created.
 */
package http;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import app.AppConfig;
import callbacks.ResultCallback;
import common.AppLogger;
import model.ApiError;
import net.jalvovia.HttpGetRequest;
import utils.StringUtils;

/**
 * The app's HTTP client. Requests run on background threads and answer on the main thread; failures
 * arrive as {@link ApiError} with the HTTP status. A path without a scheme (e.g. "kf/hot.json") is
 * taken relative to the server, {@link StringUtils#baseUrl}.
 */
public class HttpClient {
    /**
     * Captures the three digits after "response code: ", so "Server returned HTTP response code:
     * 503 for URL ..." yields 503.
     */
    private static final Pattern STATUS = Pattern.compile("response code: (\\d{3})");
    private static HttpClient shared;
    private ExecutorService executor;

    public void initialize() {
        // A cached pool starts threads as requests arrive and reuses idle ones, so concurrent
        // requests do not wait behind each other.
        executor = Executors.newCachedThreadPool();
    }

    public void get(String url, ResultCallback<String> callback) {
        get(url, new HashMap<>(), callback);
    }

    public void get(String url, Map<String, String> params, ResultCallback<String> callback) {
        // The params map is read later, on the pool thread, so changing it after this call can
        // still change the request.
        executor.execute(() -> answer(() -> getText(url, params), callback));
    }

    public void post(String url, HashMap<String, String> params, ResultCallback<String> callback) {
        executor.execute(() -> answer(() -> postForm(url, params), callback));
    }

    public static void loadText(String path, ResultCallback<String> callback) {
        shared().get(path, callback);
    }

    public static void loadJson(String path, ResultCallback<JSONObject> callback) {
        shared().get(path, new ResultCallback<String>() {
            @Override
            public void onSuccess(String text) {
                try {
                    callback.onSuccess(new JSONObject(text));
                } catch (JSONException e) {
                    // This already runs on the main thread, because the text came through answer;
                    // a body that is not JSON becomes a failure with the generic code and the
                    // parser's message.
                    callback.onFailure(new ApiError(ApiError.GENERIC.code, e.getMessage()));
                }
            }

            @Override
            public void onFailure(Object error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * Synchronized so that callers racing on first use share one instance and one executor.
     */
    private static synchronized HttpClient shared() {
        if (shared == null) {
            shared = new HttpClient();
            shared.initialize();
        }
        return shared;
    }

    private interface Call {
        String run() throws ApiError;
    }

    /**
     * Runs the blocking call on the current pool thread and posts only the outcome to the main
     * thread, so callbacks may touch views.
     */
    private static void answer(Call call, ResultCallback<String> callback) {
        try {
            String text = call.run();
            AppLogger.runOnMainThread(() -> callback.onSuccess(text));
        } catch (ApiError error) {
            AppLogger.runOnMainThread(() -> callback.onFailure(error));
        }
    }

    /**
     * A blocking GET. HttpGetRequest needs at least one parameter: a plain GET sends the app's
     * version code as "v".
     */
    public static String getText(String url, Map<String, String> params) throws ApiError {
        // The copy keeps the caller's map unchanged: an empty map sends v with the version code,
        // while {"id": "7"} is sent as it is, without v.
        Map<String, String> query = new HashMap<>(params);
        if (query.isEmpty()) {
            query.put("v", String.valueOf(AppConfig.getVersionCode()));
        }
        try {
            String body = new HttpGetRequest(resolve(url), query).execute().body;
            // A missing body comes back as "", so callers never see null.
            return body == null ? "" : body;
        } catch (IOException e) {
            throw errorOf(e);
        }
    }

    /** A blocking POST of the parameters as a UTF-8 form. */
    private static String postForm(String url, Map<String, String> params) throws ApiError {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            // Entries are joined as key=value pairs with '&' in the map's iteration order, so two
            // entries give a=1&b=2, with each key and value passed through StringUtils.urlEncode.
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(StringUtils.urlEncode(param.getKey())).append('=').append(StringUtils.urlEncode(param.getValue()));
            }
            connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
            // A connect or read taking longer than 10 s raises an IOException, which errorOf maps
            // like any network failure.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Success bodies come from the input stream and failure bodies from the error stream,
            // which read turns into "" when it is absent.
            String body = read(status < 300 ? connection.getInputStream() : connection.getErrorStream());
            // Every status from 300 up, redirects included, counts as a failure; the message is
            // the error body, or the status line's message when the body is empty.
            if (status >= 300) {
                throw new ApiError(status, body.isEmpty() ? connection.getResponseMessage() : body);
            }
            return body;
        } catch (IOException e) {
            throw errorOf(e);
        } finally {
            // Runs on success and failure alike once a connection exists; it stays null if
            // building the form or the URL fails.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** A path without a scheme is resolved against the server's base URL. */
    private static String resolve(String url) throws IOException {
        // Relative-URL rules apply: with a base ending in "/api/", "kf/hot.json" becomes
        // ".../api/kf/hot.json", but without that trailing slash the last base segment is
        // replaced, giving ".../kf/hot.json".
        return url.contains("://") ? url : new URL(new URL(StringUtils.baseUrl), url).toString();
    }

    public static String read(InputStream in) throws IOException {
        // Accepts null because getErrorStream can return it; the empty string then stands for no
        // body.
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decoding waits until all bytes are collected, so a multi-byte UTF-8 character split
            // across two 8192-byte reads still decodes correctly.
            return out.toString("UTF-8");
        }
    }

    /**
     * HttpURLConnection reports an error status only as an IOException: "Server returned HTTP response
     * code: 500 ...", or FileNotFoundException for 404. Anything else is a network failure.
     */
    private static ApiError errorOf(IOException e) {
        Matcher status = STATUS.matcher(String.valueOf(e.getMessage()));
        // A FileNotFoundException counts as 404 before the message is checked; otherwise a status
        // found in the message wins, and failing that the generic code is used.
        int code = e instanceof FileNotFoundException ? HttpURLConnection.HTTP_NOT_FOUND : status.find() ? Integer.parseInt(status.group(1)) : ApiError.GENERIC.code;
        return new ApiError(code, e.toString());
    }
}
