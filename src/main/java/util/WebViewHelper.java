package util;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priratra.enlibs.ProductManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.AppConfig;

import org.json.JSONObject;

import callbacks.ResultCallback;
import http.HttpClient;

public final class WebViewHelper {
    private WebViewHelper() {}

    public static long now() {
        return System.currentTimeMillis();
    }

    public static boolean isIntervalPassed(long last, long interval) {
        return now() - last >= interval;
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /** Lets the page run its scripts and storage and keeps its links in the view. */
    @SuppressLint("SetJavaScriptEnabled")
    public static void setup(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    /** Opens the app's page in the store, where the user rates it. */
    public static void openStorePage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppConfig.appContext.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppConfig.appContext.startActivity(intent);
    }

    /** After a billing error: forgets the store's products, so that the next price or purchase asks again. */
    public static void reset() {
        ProductManager.getInstance().reset();
    }

    /** Loads the JSON document at the URL. */
    public static void loadUrl(String url, ResultCallback<JSONObject> callback) {
        HttpClient.loadJson(url, callback);
    }
}
