/*
 * Screen that hosts the support chat page in a WebView and lets the page pick images from the
 * device. onCreate inflates the layout and loads the page with the visitor's id and name filled
 * into its address. When the page asks for files, the chrome client stores the WebView's callback
 * and launches an image chooser. onActivityResult routes the result to handleFileResult, which
 * answers the stored callback with compressed image URIs or null and then clears it.
 */
package com.priratra.globallibs.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.List;

import app.AppConfig;
import common.AppLogger;
import resid.LayoutIds;
import resid.ViewIds;
import kb.BaseActivity;
import app.remote.AccountManager;
import app.remote.ChatManager;
import ob.ImagePicker;
import rb.ImagePickerOptions;
import util.WebViewHelper;

public class ChatActivity extends BaseActivity {

    /**
     * Pending WebView file callback, set in onShowFileChooser and cleared by handleFileResult.
     */
    private ValueCallback<Uri[]> fileCallback;

    private void onCloseClick(View view) {
        finish();
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ChatActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Must run after setContentView, since both the back button and the WebView are looked up by
     * id.
     */
    void setupViews() {
        findViewById(ViewIds.btn_back).setOnClickListener(this::onCloseClick);
        loadChatPage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleFileResult(requestCode, resultCode, data);
    }

    protected class FileChooserClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback,
                                         FileChooserParams fileChooserParams) {
            // Returning true tells the WebView that the app takes over this callback and will
            // answer it later through handleFileResult.
            fileCallback = callback;
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // Uses REQUEST_CODE so that handleFileResult can tell this result apart from others.
            startActivityForResult(Intent.createChooser(intent, "图片选择"), REQUEST_CODE);
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_chat);
        setupViews();
    }

    void loadChatPage() {
        // Raw map of template fields: visitor_id comes from the account, and visitor_name is the
        // app name plus the client tag joined by a hyphen. ChatManager.renderTemplate fills both
        // into the address.
        HashMap fields = new HashMap<>();
        fields.put("visitor_id", AccountManager.getInstance().getUserId());
        fields.put("visitor_name", AppConfig.appName + "-" + AppConfig.getClientTag());
        var url = "https://www.appmaker-cn.example/chat/kefuchat.html";
        url = ChatManager.getInstance().renderTemplate(url, fields);
        AppLogger.log("chat url : " + url);
        WebView webView = findViewById(ViewIds.web_view);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new FileChooserClient());
        webView.loadUrl(url);
        if (AppLogger.isDebug()) {
            // Remote debugging is a process-wide static setting, so once it is enabled in debug
            // builds it applies to every WebView.
            webView.setWebContentsDebuggingEnabled(true);
        }
        WebViewHelper.setup(webView);
    }

    public static final int REQUEST_CODE = 1101;

    public void handleFileResult(int requestCode, int resultCode, Intent result) {
        switch (requestCode) {
            case REQUEST_CODE:
                // Without a stored callback nothing is waiting for the result, so it is ignored.
                if (fileCallback == null) {
                    break;
                }
                if (resultCode != Activity.RESULT_OK || result == null) {
                    // the WebView only opens its chooser again once the callback got an answer
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                    break;
                }
                // The selected URIs are compressed with the given maxSize and quality, and the
                // resulting array is handed to the page.
                List<Uri> uris = ImagePicker.getResultUris(result);
                var option = new ImagePickerOptions();
                option.maxSize = 1000;
                option.quality = 80;
                Uri newUris[] = ImagePicker.compress(uris, option, this);
                fileCallback.onReceiveValue(newUris);
                fileCallback = null;
                break;

            default:
                // Any other request code clears the stored callback without calling it.
                fileCallback = null;
                break;
        }
    }
}
