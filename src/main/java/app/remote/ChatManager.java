/*
 * Sends feedback messages through ServerApi, optionally after uploading attachments.
 * sendMessageWithFiles registers the URIs held in params with the shared UriUploader and starts
 * the upload. The upload reports to SendContentCallback, which returns to sendContent. sendContent
 * appends each uploaded file as an [IMG] tag and calls sendMessage. sendMessage and
 * sendMessageWithType turn any ServerApi success into Boolean.TRUE. openScreen logs out, marks
 * first launch, opens another screen and later dismisses the dialog.
 */
package app.remote;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

import common.AppLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import files.FeedbackImage;
import files.FileHelper;

import callbacks.ResultCallback;

import util.DialogHelper;

public class ChatManager {
    private static ChatManager instance;

    /**
     * Lets SendContentCallback reach the private sendContent once the upload has finished.
     */
    public static void forwardSendContent(ChatManager chatManager, UriUploader uriUploader, HashMap params, String key, ResultCallback resultCallback, Boolean uploaded) {
        chatManager.sendContent(uriUploader, params, key, resultCallback, uploaded);
    }

    public static ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    private static void dismissDialog(Activity activity) {
        DialogHelper.dismiss(activity);
    }

    /**
     * The uploader must already hold the params' uploaded files, so this runs only from the
     * upload's success path. For example, content "hi" with files ["a.png","b.png"] becomes
     * "hi\n[IMG]a.png[/IMG]\n[IMG]b.png[/IMG]".
     */
    private void sendContent(UriUploader uriUploader, HashMap params, String key, ResultCallback<Boolean> resultCallback, Boolean uploaded) {
        JSONObject uploadResult = uriUploader.buildUploadResult(params);
        String content = uploadResult.optString("content");
        JSONArray files = uploadResult.optJSONArray("files");
        for (int i = 0; i < files.length(); i++) {
            StringBuilder sb = new StringBuilder();
            sb.append(content);
            sb.append("\n[IMG]");
            sb.append(files.optString(i));
            sb.append("[/IMG]");
            content = sb.toString();
        }
        sendMessage(content, key, resultCallback);
    }

    /**
     * Delegates to ServerApi.appendQuery with the template as base and values as parameters.
     */
    public String renderTemplate(String template, HashMap<String, String> values) {
        return ServerApi.getInstance().appendQuery(template, values);
    }

    /**
     * Builds a unique file name from the path's base name, the current millisecond time and the
     * extension. For example, "scan" and "pdf" at time 123 give "scan_123.pdf".
     */
    public void notifyDocSaved(String path, String saveUrl) {
        FeedbackImage image = FileHelper.fromPath(path);
        StringBuilder sb = new StringBuilder();
        sb.append(image.baseName);
        sb.append("_");
        sb.append(System.currentTimeMillis());
        sb.append(".");
        sb.append(image.extension);
        ServerApi.getInstance().notifyDocSaved(sb.toString(), saveUrl);
    }

    /**
     * Logout comes before marking first launch, then the screen opens; the dialog is dismissed
     * 1500 ms later on the given activity.
     */
    public void openScreen(final Activity activity, Class<?> screen) {
        AccountManager.getInstance().logout();
        AccountManager.getInstance().markFirstLaunch();
        activity.startActivity(new Intent(activity, screen));
        AppLogger.postDelayed(activity, 1500, () -> ChatManager.dismissDialog(activity));
    }

    /**
     * The server's result value is discarded; any success is reported as Boolean.TRUE.
     */
    public void sendMessage(String content, String key, final ResultCallback<Boolean> resultCallback) {
        ServerApi.getInstance().sendFeedback(content, key, new ResultCallback() {
            @Override
            public void onFailure(Object error) {
                resultCallback.onFailure(error);
            }

            @Override
            public void onSuccess(Object result) {
                resultCallback.onSuccess(Boolean.TRUE);
            }
        });
    }

    public void sendMessageWithFiles(HashMap<String, Object> params, String key, ResultCallback<Boolean> resultCallback) {
        final UriUploader uploader = UriUploader.getInstance();
        // URIs must be registered before startUpload. The same params map goes to the callback so
        // buildUploadResult can read it after the upload.
        uploader.registerUris(params);
        uploader.startUpload(new SendContentCallback(this, uploader, params, key, resultCallback));
    }

    public void sendMessageWithType(String content, String contact, String type, final ResultCallback<Boolean> resultCallback) {
        ServerApi.getInstance().sendFeedbackWithType(content, contact, type, new ResultCallback() {
            @Override
            public void onFailure(Object error) {
                resultCallback.onFailure(error);
            }

            @Override
            public void onSuccess(Object result) {
                resultCallback.onSuccess(Boolean.TRUE);
            }
        });
    }
}
