/*
 * Runs server-side tasks that take uploaded files. submitTask uploads the URIs in params through
 * the shared UriUploader into user storage, then submitPayload sends the upload result as a task
 * request. The returned task id is polled once a second through pollTask. Polling ends on an
 * error, on the failure value, or on a result starting with http. Such a URL is loaded with
 * WebViewHelper and its JSON is delivered. convertDocToPdf is submitTask with the task name
 * "oo_doc2pdf".
 */
package app.remote;

import java.util.HashMap;

import common.AppLogger;

import org.json.JSONObject;

import callbacks.Callback;
import callbacks.ResultCallback;

import util.WebViewHelper;

public class OcrManager {
    private static OcrManager instance;
    /**
     * A poll result equal to this string ends polling with onSuccess(null).
     */
    final String failureValue;
    final String fallbackUrl;
    final String url;

    static void forwardPollTask(OcrManager ocrManager, String taskId, String taskName, ResultCallback callback) {
        ocrManager.pollTask(taskId, taskName, callback);
    }

    public OcrManager() {
        this.url = "https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic";
        this.fallbackUrl = "https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic";
        this.failureValue = "-1";
    }

    public static OcrManager getInstance() {
        if (instance == null) {
            instance = new OcrManager();
        }
        return instance;
    }

    /**
     * Three outcomes per poll: the failure value gives success with null; null or a non-http
     * string schedules another poll; a string starting with http, https included, is loaded as
     * JSON. There is no retry limit, so polling repeats until the server gives one of the ending
     * results or an error.
     */
    private void pollTask(final String taskId, final String taskName, final ResultCallback<JSONObject> resultCallback) {
        ResultCallback<String> pollCallback = new ResultCallback<String>() {
            // Each retry starts a fresh pollTask with a new callback for the same task.
            private void retry(String retryTaskId, String retryTaskName, ResultCallback callback) {
                OcrManager.forwardPollTask(OcrManager.this, retryTaskId, retryTaskName, callback);
            }

            @Override
            public void onSuccess(String result) {
                if (OcrManager.this.failureValue.equals(result)) {
                    resultCallback.onSuccess(null);
                } else if (result == null || !result.startsWith("http")) {
                    // Result not ready yet: poll again after one second.
                    AppLogger.runDelayed(1000, () -> retry(taskId, taskName, resultCallback));
                } else {
                    WebViewHelper.loadUrl(result, new ResultCallback<JSONObject>() {
                        @Override
                        public void onFailure(Object error) {
                            resultCallback.onFailure(error);
                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            resultCallback.onSuccess(response);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Object error) {
                resultCallback.onFailure(error);
            }
        };
        ServerApi.getInstance().queryTask(taskId, taskName, pollCallback);
    }

    /**
     * The callback only relays, so callers get exactly what submitTask delivers.
     */
    public void convertDocToPdf(HashMap<String, Object> params, final ResultCallback<JSONObject> resultCallback) {
        submitTask("oo_doc2pdf", params, new ResultCallback<JSONObject>() {
            @Override
            public void onFailure(Object error) {
                resultCallback.onFailure(error);
            }

            @Override
            public void onSuccess(JSONObject response) {
                resultCallback.onSuccess(response);
            }
        });
    }

    public void submitPayload(final String taskName, JSONObject payload, final ResultCallback<JSONObject> resultCallback) {
        ResultCallback<String> taskCallback = new ResultCallback<String>() {
            private void retry(String retryTaskId, String retryTaskName, ResultCallback callback) {
                OcrManager.forwardPollTask(OcrManager.this, retryTaskId, retryTaskName, callback);
            }

            @Override
            public void onFailure(Object error) {
                resultCallback.onFailure(error);
            }

            @Override
            public void onSuccess(String taskId) {
                // The first poll waits 1000 ms after the task id arrives, the same delay used
                // between later polls.
                AppLogger.runDelayed(1000, () -> retry(taskId, taskName, resultCallback));
            }
        };
        ServerApi.getInstance().requestTask(taskName, payload, taskCallback);
    }

    public void submitTask(final String taskName, HashMap<String, Object> params, final ResultCallback<JSONObject> resultCallback) {
        final UriUploader uploader = UriUploader.getInstance();
        // Set on the shared uploader before registering URIs and never reset here, so the setting
        // persists on the singleton for later uploads.
        uploader.useUserStorage = true;
        uploader.registerUris(params);
        UriUploader.getInstance().startUpload(new Callback<Boolean>() {
            @Override
            public void onFailure(Object error) {
                resultCallback.onFailure(error);
            }

            @Override
            public void onSuccess(Boolean uploaded) {
                // buildUploadResult reads the same params map after upload, so its contents must
                // stay unchanged while the upload runs.
                OcrManager.this.submitPayload(taskName, uploader.buildUploadResult(params), resultCallback);
            }
        });
    }
}
