/*
 * Hosts the editor web page and keeps it in step with native state through two channels. Native
 * code pushes the menu and VIP flag by calling page functions, and the page calls back through
 * PageBridge. PageBridge moves each call to the main thread and hands it to the Listener. Settings
 * made before the page finishes loading are kept in fields and sent when onPageFinished fires. A
 * file input in the page starts a chooser on the attached activity, and that activity's result
 * must come back through handleActivityResult.
 */
package editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

import callbacks.Callback;
import common.AppLogger;

/**
 * The document server's editor page. The page reports its events through the "AndroidEditor"
 * JavaScript interface; the view hands it the menu, the VIP state and unlocks.
 */
@SuppressLint("SetJavaScriptEnabled")
public class EditorView extends WebView {
    /** What the editor page reports. */
    public interface Listener {
        void onMenuSelected(String type);

        /**
         * Receives every top-level key of the JSON the page posted, with "action" among them when
         * the page sets it.
         */
        void onEditorEvent(HashMap<String, String> args);

        void onClose();

        void onRestore();
    }

    /**
     * This request code lets handleActivityResult pick out the chooser result; it ignores every
     * other code.
     */
    static final int REQUEST_FILE_CHOOSER = 7101;

    private Activity activity;
    private Listener listener;
    private JSONObject menu;
    private boolean vip;
    /**
     * Stays false from each load until onPageFinished, so setters only store their value instead
     * of calling functions the new page has not defined yet.
     */
    private boolean pageReady;
    private boolean modified;
    /**
     * Holds the page's pending file-input answer until handleActivityResult delivers it, then is
     * cleared.
     */
    private ValueCallback<Uri[]> fileChooserCallback;

    public EditorView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new PageBridge(), "AndroidEditor");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                pageReady = true;
                sendConfig();
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                fileChooserCallback = callback;
                // setActivity must have been called first; returning true tells the WebView that
                // this view will answer the callback itself.
                activity.startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
                return true;
            }
        });
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setMenu(JSONObject menu) {
        this.menu = menu;
        if (pageReady) sendConfig();
    }

    public void setVIP(boolean vip) {
        this.vip = vip;
        // The "window.setEditorVip &&" guard turns the call into a no-op on a page without that
        // function; the boolean is written into the script as true or false.
        if (pageReady) evaluateJavascript("window.setEditorVip && setEditorVip(" + vip + ")", null);
    }

    /** Opens the document's editor page; "last_open" reopens the last document's page. */
    public void load(String editorUrl, String fileName, String savePath, int fileSize) {
        if ("last_open".equals(editorUrl)) {
            // Reads the stored editor url of the last session; the name, path and size passed in
            // here are then saved alongside it.
            editorUrl = ImagePicker.getLastSession()[0];
        }
        ImagePicker.save(editorUrl, fileName, savePath, fileSize);
        // Reset so that setters called during the new load wait for its onPageFinished.
        pageReady = false;
        loadUrl(editorUrl);
    }

    /** Tells the page that VIP features are unlocked; the callback gets the page's answer. */
    public void notifyVipUnlocked(Callback callback) {
        // evaluateJavascript hands the script's result to the callback as a JSON-encoded string,
        // for example "null" when the page lacks onVipUnlocked.
        evaluateJavascript("window.onVipUnlocked && onVipUnlocked()", callback::onSuccess);
    }

    /** True while the page has changes it has not saved. */
    public boolean hasUnsavedChanges() {
        return modified;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || fileChooserCallback == null) return;
        boolean picked = resultCode == Activity.RESULT_OK && data != null && data.getData() != null;
        // Null is passed on cancel because the WebView waits for an answer before its file input
        // can be used again.
        fileChooserCallback.onReceiveValue(picked ? new Uri[] {data.getData()} : null);
        fileChooserCallback = null;
    }

    private void sendConfig() {
        JSONObject config = new JSONObject();
        try {
            // A null menu leaves the "menu" key out, since org.json's put removes the mapping for
            // a null value; with no menu and vip on, the page gets {"vip":true}.
            config.put("menu", menu);
            config.put("vip", vip);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        evaluateJavascript("window.setEditorConfig && setEditorConfig(" + config + ")", null);
    }

    private void onPageEvent(String json) {
        HashMap<String, String> args = new HashMap<>();
        try {
            JSONObject event = new JSONObject(json);
            for (Iterator<String> keys = event.keys(); keys.hasNext(); ) {
                String key = keys.next();
                args.put(key, event.getString(key));
            }
        } catch (JSONException e) {
            AppLogger.logException(e);
            // A malformed event is logged and dropped: the listener is not called and the modified
            // flag keeps its value.
            return;
        }
        String action = args.get("action");
        // Updated before the listener runs, so a listener that calls hasUnsavedChanges sees this
        // event; actions other than change and save leave the flag alone.
        if ("change".equals(action)) modified = true;
        if ("save".equals(action)) modified = false;
        listener.onEditorEvent(args);
    }

    /** The page's side: its calls arrive off the main thread and are handled on it. */
    public final class PageBridge {
        @JavascriptInterface
        public void postEvent(String json) {
            AppLogger.runOnMainThread(() -> onPageEvent(json));
        }

        @JavascriptInterface
        public void selectMenu(String type) {
            AppLogger.runOnMainThread(() -> listener.onMenuSelected(type));
        }

        @JavascriptInterface
        public void close() {
            AppLogger.runOnMainThread(() -> listener.onClose());
        }

        @JavascriptInterface
        public void restore() {
            AppLogger.runOnMainThread(() -> listener.onRestore());
        }
    }
}
