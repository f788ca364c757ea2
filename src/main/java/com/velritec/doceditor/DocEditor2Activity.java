/*
 * Hosts a document editor screen configured by a JSON "params" intent extra. onCreate parses the
 * params, binds the buttons, and either shows the ad panel or removes it for VIP users.
 * ensureFileReady then obtains an editor URL (given directly, by opening fileUrl, or by uploading
 * the selected file first), and onFileReady builds the EditorView. Menu choices and events return
 * through EditorEventListener; share and PDF export pass through requestShareAccess, which is
 * gated by VIP status, a VipDialog or an ad. Each exit goes through exitEditor or restoreAndExit,
 * which emit a quit event before finishing.
 */
package com.velritec.doceditor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.fragments.EventTracker;
import app.fragments.ToastUtils;
import app.remote.AccountManager;
import app.remote.ChatManager;
import app.remote.OfficeLoader;
import app.remote.PermissionChecker;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.android.ads.nativetemplates.TemplateView;
import com.velritec.libs.AnalyticsModule;
import com.velritec.libs.FileSelectorModule;
import com.velritec.ui.VipDialog;
import com.priratra.enlibs.AdsManager;
import com.priratra.globallibs.ui.UiUtils;
import com.lorrilia.MainActivity;

import hc.DeleteAccountStringIds;
import strings.StringResources;

import pdf.PdfExporter;

import app.AppConfig;
import common.AppLogger;

import kb.BaseActivity;

import resid.LayoutIds;
import resid.ViewIds;
import vip.VipManager;

import editor.EditorView;
import editor.ImagePicker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.UserInfo;

import files.FeedbackImage;
import files.FileHelper;

import callbacks.Callback;

import helpers.ShareHelper;
import helpers.TextHelper;

public class DocEditor2Activity extends BaseActivity {

    /**
     * Once the editor exists, back exits only when hasUnsavedChanges() is false; otherwise the
     * press is swallowed, so that unsaved edits are not lost. Before that, back always exits.
     */
    @Override
        public void onBackPressed() {
            if (editorUrl != null && editorView != null) {
                // 编辑器已创建时由编辑器决定是否退出
                if (!editorView.hasUnsavedChanges()) {
                    exitEditor();
                }
            } else {
                exitEditor();
            }
        }

    /**
     * Bound by loadNativeAd and cleared by destroyAdView; null means there is no native ad to
     * release.
     */
    TemplateView adView;
    
    /**
     * Given in params, set from OfficeLoader in openEditFile, or replaced by "last_open" on
     * restore; null or empty sends ensureFileReady down the open or upload path.
     */
    private String editorUrl;
    private VipDialog vipDialog;
    EditorView editorView;
    private String fileUrl;
    private String fileName;
    private String savePath;
    /**
     * Comes from params "filesize" (default 0); overwritten from the selected file's size when
     * that file is uploaded.
     */
    private int fileSize;

    /**
     * Pending loading steps: scheduleHideLoading adds one and finishLoadingStep removes one, so
     * the loading view stays until every scheduled step has finished.
     */
    int loadingCount = 0;
    /**
     * Delay in milliseconds before a scheduled loading step finishes.
     */
    final int loadingTimeoutMs = 5000;

    /**
     * 完成一个 loading 步骤, 计数归零后隐藏 loading 并显示关闭按钮
     */
    void finishLoadingStep() {
        --loadingCount;
        // Example: one scheduled step takes the count from 1 to 0 here after 5000 ms and hides
        // loading; with two scheduled steps the first call leaves 1 and returns.
        if (loadingCount > 0) return;

        // 隐藏 loading
        findViewById(ViewIds.loadingView).setVisibility(View.GONE);
        findViewById(ViewIds.closeAdButton).setVisibility(View.VISIBLE);
    }

    /**
     * Shared failure path for both the upload and the open: shows err through ToastUtils, then
     * leaves the editor.
     */
    void reportErrorAndExit(Object err) {
        ToastUtils.showError(this, err);
        exitEditor();
    }

    /**
     * Builds the menu handed to EditorView.setMenu as a "list" array. EditorEventListener acts on
     * the "share" and "shareaspdf" types; both of those entries carry vip=1.
     */
    protected JSONObject buildEditorMenu() {
        String pasteTitle = StringResources.getString(DeleteAccountStringIds.paste);
        String saveTitle = StringResources.getString(DeleteAccountStringIds.save);
        String shareAsPdfTitle = StringResources.getString(DeleteAccountStringIds.shareAsPdf);
        String shareTitle = StringResources.getString(DeleteAccountStringIds.share);

        JSONObject menu = new JSONObject();
        try {
            JSONObject op0 = new JSONObject();
            op0.put("title", pasteTitle);
            op0.put("type", "paste");

            JSONObject op1 = new JSONObject();
            op1.put("title", saveTitle);
            op1.put("type", "save");

            JSONObject op2 = new JSONObject();
            op2.put("vip", 1);
            op2.put("title", shareAsPdfTitle);
            op2.put("type", "shareaspdf");

            JSONObject op3 = new JSONObject();
            op3.put("vip", 1);
            op3.put("title", shareTitle);
            op3.put("type", "share");

            // The order of these put calls sets the display order: paste, shareaspdf, share, save.
            JSONArray options = new JSONArray();
            options.put(op0);
            options.put(op2);
            options.put(op3);
            options.put(op1);

            menu.put("list", options);
        } catch (JSONException e) {
            // Rethrown unchecked so callers need no JSONException handling.
            throw new RuntimeException(e);
        }
        return menu;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the base class, every activity result is passed on to the editor view.
        editorView.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 不恢复保存的实例状态
        super.onCreate(null);
        setContentView(LayoutIds.docEditorActivity);

        // The saved state itself is discarded above. A restore is only reported to analytics, and
        // it changes how parseIntentParams picks editorUrl.
        if (savedInstanceState != null) {
            AnalyticsModule.sendEvent("DocEditor2Activity_onCreate", "restore");
        }

        parseIntentParams(savedInstanceState != null);
        // Missing required params have already closed the screen.
        if (isFinishing()) return;
        bindViews();
        showEditorUi();
        // This may complete at once when editorUrl is already known, or later after an upload and
        // open; onFileReady then builds the editor view.
        ensureFileReady(this::onFileReady);
    }

    /**
     * Creates the view with the application context and links it back to this screen through
     * setActivity. The menu and VIP flag are applied before load and the listener after.
     */
    void createEditorView() {
        editorView = new EditorView(AppConfig.appContext);
        ViewGroup editorViewContainer = findViewById(ViewIds.editorContainer);
        editorViewContainer.addView(editorView);
        editorView.setActivity(this);
        editorView.setMenu(buildEditorMenu());
        editorView.setVIP(VipManager.isVip());
        editorView.load(editorUrl, fileName, savePath, fileSize);
        editorView.setListener(new EditorEventListener(this));
    }

    /**
     * filename and save_filepath are required, and the other keys are optional. Invalid JSON or a
     * missing required key logs the error and exits, which onCreate then detects through
     * isFinishing.
     */
    void parseIntentParams(boolean isRestore) {
        Intent intent = getIntent();
        String params = intent.getStringExtra("params");

        try {
            JSONObject js = new JSONObject(params);
            // A missing key yields null here, which ensureFileReady treats as empty.
            editorUrl = js.optString("editor_url", null);
            fileUrl = js.optString("file_url", null);
            fileName = js.getString("filename");
            savePath = js.getString("save_filepath");
            fileSize = js.optInt("filesize", 0);
        } catch (JSONException e) {
            AppLogger.logException(e);
            exitEditor();
            return;
        }

        // On a restore with a stored last session, the marker "last_open" replaces the params URL,
        // so ensureFileReady skips opening and the editor loads that marker.
        if (isRestore && ImagePicker.hasLastOpen()) {
            editorUrl = "last_open";
        }
    }

    /**
     * For VIP users the banner container is detached and the editor container's bottom margin is
     * set to 0.
     */
    void bindViews() {
        findViewById(ViewIds.closeAdButton).setOnClickListener(this::onCloseAdClick);
        findViewById(ViewIds.removeAdsButton).setOnClickListener(this::onPurchaseClick);

        if (VipManager.isVip()) {
            ViewGroup editorViewContainer = findViewById(ViewIds.editorContainer);
            FrameLayout bannerAdContainer = findViewById(ViewIds.bannerAdContainer);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) editorViewContainer.getLayoutParams();
            layoutParams.bottomMargin = 0;
            editorViewContainer.setLayoutParams(layoutParams);
            UiUtils.removeFromParent(bannerAdContainer);
        }
    }

    /**
     * Calls finishCallback with true once editorUrl is known. A failed upload or open goes to
     * reportErrorAndExit and never calls finishCallback.
     */
    void ensureFileReady(Callback<Boolean> finishCallback) {
        if (!TextHelper.isEmpty(editorUrl)) {
            finishCallback.onSuccess(true);
            return;
        }

        // Only VIP users get the loading indicator while opening or uploading; openEditorView
        // hides it afterwards.
        if (VipManager.isVip()) {
            EventTracker.showLoading(this);
        }

        if (!TextHelper.isEmpty(fileUrl)) {
            openEditFile(finishCallback);
            return;
        }

        // Read before the upload starts; the cast narrows the selected file's size to int.
        fileSize = (int) FileSelectorModule.selectedFile.size;

        FileSelectorModule.uploadSelectedFile(new Callback<String>() {

            @Override
            public void onSuccess(String data) {
                fileUrl = data;
                openEditFile(finishCallback);
            }

            @Override
            public void onFailure(Object err) {
                reportErrorAndExit(err);
            }

        });
    }

    private void sendEditorEvent(String action) {
        sendEditorEvent(action, null);
    }

    /**
     * Does nothing when MainActivity has no event emitter. Example: exitEditor sends
     * {action:"quit"}, and restoreAndExit sends {action:"quit", val1:"restore"}.
     */
    private void sendEditorEvent(String action, String value) {
        if (MainActivity.getEventEmitter() == null) return;
        WritableMap json = Arguments.createMap();
        json.putString("action", action);
        if (value != null) {
            json.putString("val1", value);
        }
        MainActivity.getEventEmitter().emit("DocEditor_Save_Event", json);
    }

    /**
     * Sends the quit event first, then finishes on the UI thread. Reached from back press, parse
     * failure, error paths and EditorEventListener.onClose.
     */
    void exitEditor() {
        sendEditorEvent("quit");
        runOnUiThread(this::closeEditor);
    }

    /**
     * Discards data and completes callback with null; the share and PDF callbacks do not use the
     * value.
     */
    private static void resolveNull(Callback callback, Object data) {
        callback.onSuccess(null);
    }

    /**
     * Asks OfficeLoader to open fileUrl in "edit" mode; the string it returns becomes editorUrl.
     */
    void openEditFile(Callback<Boolean> finishCallback) {
        OfficeLoader.getInstance().openDocument(fileUrl, "edit", new Callback<String>() {

            @Override
            public void onSuccess(String data) {
                editorUrl = data;
                finishCallback.onSuccess(true);
            }

            @Override
            public void onFailure(Object code) {
                reportErrorAndExit(code);
            }
        });
    }

    /**
     * Only result 100 marks the editor VIP and answers true; any other value answers false.
     */
    private void onVipResult(Callback callback, Integer result) {
        if (result != 100) {
            callback.onSuccess(false);
            return;
        }
        editorView.setVIP(true);
        callback.onSuccess(true);

    }

    /**
     * Acts on the VipDialog choice. 1 shows a tip toast, 100 unlocks at once, and 2 shows loading
     * and starts the ad flow, whose AdLoadListener unlocks after an earned close. Choice 1 and any
     * other value leave callback uncalled.
     */
    private void handleMenuChoice(Callback callback, Integer type) {
        if (type == 1) {
            ToastUtils.showToast(this, DeleteAccountStringIds.vipDialogTip);
            return;
        }

        if (type == 100) {
            editorView.setVIP(true);
            editorView.notifyVipUnlocked(data -> resolveNull(callback, data));
            return;
        }

        if (type == 2) {
            EventTracker.showLoading(this);
            AdsManager.checkGdpr(this, "YOUR_AD_UNIT_ID", new AdLoadListener(this, callback));
        }
    }

    /**
     * Completes callback with null once the editor has been told of a VIP unlock. VIP users go
     * there directly; others get the VipDialog, whose flag is the negation of the account's isVip.
     * When getUserInfo returns null, the request is dropped silently.
     */
    void requestShareAccess(Callback<String> callback) {
        if (VipManager.isVip()) {
            editorView.notifyVipUnlocked(data -> resolveNull(callback, data));
            return;
        }

        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null) return;

        // Created lazily and shared with showPurchaseDialog.
        if (vipDialog == null)
            vipDialog = new VipDialog();

        vipDialog.showVipDialog(this, !userInfo.isVip(), result -> handleMenuChoice(callback, result));
    }

    void shareDocument() {
        ShareHelper.share(this, savePath);
    }

    void exportAsPdf() {
        FeedbackImage file = FileHelper.fromFile(savePath);
        // Example: a file whose baseName is "report" gives getExportDir() + "/report.pdf".
        String outputPath = FileHelper.getExportDir() + "/" + file.baseName + ".pdf";
        EventTracker.showLoading(this);
        // Loading stays visible until onPdfExported hides it and shares outputPath.
        PdfExporter.export(file, outputPath, result -> onPdfExported(outputPath, result));
    }

    /**
     * Only a confirmed purchase removes the native ad panel.
     */
    private void onPurchaseConfirmed(Boolean ok) {
        if (!ok) return;
        removeNativeAd();
    }

    /**
     * Shows the VipDialog with the flag false; onVipResult answers true only for result 100.
     */
    void showPurchaseDialog(Callback<Boolean> callback) {
        if (vipDialog == null)
            vipDialog = new VipDialog();
        vipDialog.showVipDialog(this, false, result -> onVipResult(callback, result));
    }

    /**
     * adView is nulled after it is destroyed, so repeated calls do nothing.
     */
    protected void destroyAdView() {
        if (adView != null) {
            adView.destroyNativeAd();
            adView = null;
        }
    }

    /**
     * Same as exitEditor except that the quit event carries val1 "restore";
     * EditorEventListener.onRestore calls it.
     */
    void restoreAndExit() {
        sendEditorEvent("quit", "restore");
        runOnUiThread(this::closeRestoredEditor);
    }

    private void onPdfExported(String outputPath, Object result) {
        EventTracker.hideLoading();
        ShareHelper.share(this, outputPath);
    }

    /**
     * VIP users had the banner container removed in bindViews, so only non-VIP users load a
     * collapsible banner into it.
     */
    void loadBannerAd() {
        if (VipManager.isVip())
            return;
        FrameLayout bannerAdContainer = findViewById(ViewIds.bannerAdContainer);
        AdsManager.loadCollapsibleBanner(this, "YOUR_BANNER_AD_UNIT_ID", bannerAdContainer);
    }

    /**
     * Reached from the close-ad button and after a confirmed purchase; releases the ad before
     * detaching its panel.
     */
    void removeNativeAd() {
        destroyAdView();
        View nativeAdPanel = findViewById(ViewIds.nativeAdPanel);
        UiUtils.removeFromParent(nativeAdPanel);
    }

    /**
     * Skipped when PermissionChecker.isAllowed is false; otherwise it binds adView here so that
     * destroyAdView can release it later.
     */
    protected void loadNativeAd() {
        if (!PermissionChecker.isAllowed())
            return;
        adView = findViewById(ViewIds.nativeAdView);
        AdsManager.loadNativeAd(this, adView, "YOUR_NATIVE_AD_UNIT_ID");
    }

    /**
     * VIP users only lose the native ad panel; they get no loading view or title here. Others see
     * the panel and the loading view, and the close button stays hidden until the scheduled step
     * finishes. The title is set to fileName and a native ad is requested.
     */
    void showEditorUi() {
        if (VipManager.isVip()) {
            View nativeAdPanel = findViewById(ViewIds.nativeAdPanel);
            UiUtils.removeFromParent(nativeAdPanel);
            return;
        }
        View nativeAdPanel = findViewById(ViewIds.nativeAdPanel);
        nativeAdPanel.setVisibility(View.VISIBLE);
        findViewById(ViewIds.loadingView).setVisibility(View.VISIBLE);
        findViewById(ViewIds.closeAdButton).setVisibility(View.GONE);
        setTitleText(fileName);
        scheduleHideLoading();
        loadNativeAd();
    }

    private void closeEditor() {
        finish();
    }

    /**
     * Adds one loading step and schedules its finish after loadingTimeoutMs through
     * AppLogger.postDelayed.
     */
    void scheduleHideLoading() {
        ++loadingCount;
        AppLogger.postDelayed(this, loadingTimeoutMs, this::hideLoadingIfDone);
    }

    /**
     * Replaces the native ad with a banner.
     */
    private void onCloseAdClick(View view) {
        removeNativeAd();
        loadBannerAd();
    }

    private void hideLoadingIfDone() {
        finishLoadingStep();
    }

    void setTitleText(String title) {
        TextView titleTextView = findViewById(ViewIds.titleText);
        titleTextView.setText(title);
    }

    private void onPurchaseClick(View view) {
        showPurchaseDialog(this::onPurchaseConfirmed);
    }

    /**
     * ensureFileReady only ever passes true, so the value is not checked.
     */
    private void onFileReady(Boolean ready) {
        runSafely(this::openEditorView);
    }

    private void closeRestoredEditor() {
        finish();
    }

    /**
     * Called by EditorEventListener for save or quit events carrying saveurl. It emits a save
     * event, then passes fileName and the URL to ChatManager.
     */
    void saveDocument(String saveUrl) {
        sendEditorEvent("save");
        ChatManager.getInstance().notifyDocSaved(fileName, saveUrl);
    }

    /**
     * Hides any loading indicator that ensureFileReady showed, then builds the editor.
     */
    private void openEditorView() {
        EventTracker.hideLoading();
        createEditorView();
    }

}
