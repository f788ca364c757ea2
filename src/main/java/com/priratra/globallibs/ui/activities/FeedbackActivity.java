/*
 * Collects feedback text, a contact value and picked images, and sends them through ChatManager as
 * one message, ending the screen once the send callback reports either result. Images arrive
 * through the adapter: each change it reports makes loadItems ask the base activity's loadImages,
 * whose list addItems appends to the adapter, and submitFeedback later reads the adapter's file
 * Uris. onCreate wires the buttons and picks the global or domestic contact layout, which also
 * sets the contact hint and, for domestic builds, an 11-character cap. Other buttons copy fixed
 * values to the clipboard or open an email chooser prefilled with the typed feedback.
 */
package com.priratra.globallibs.ui.activities;

import app.fragments.ToastUtils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hc.DeleteAccountStringIds;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import app.AppConfig;
import common.AppLogger;
import resid.LayoutIds;
import core.LoginMessages;
import resid.ViewIds;

import kb.BaseActivity;

import app.remote.ChatManager;

import files.FeedbackImage;

import callbacks.ResultCallback;

import vb.PermissionHelper;

import yb.FeedbackImageAdapter;

/**
 * The activity registers itself as the adapter's listener in onCreate, so adapter changes come
 * back to it through onChanged.
 */
public class FeedbackActivity extends BaseActivity implements FeedbackImageAdapter.Listener {

    /**
     * Created in onCreate. It holds the chosen images and supplies their Uris at submit time, so
     * it must exist before onChanged or submitFeedback run.
     */
    FeedbackImageAdapter adapter;

    RecyclerView recyclerView;

    public FeedbackActivity() {
    }

    private void onSubmitClick(View view) {
        submitFeedback();
    }

    private void copyWechatId(View view) {
        copyToClipboard("wechat_example");
    }

    private void copyQqGroup(View view) {
        copyToClipboard("10000000");
    }

    private void copyPhoneNumber(View view) {
        copyToClipboard("13000000000");
    }

    private void copyHotline(View view) {
        copyToClipboard("10000000");
    }

    /**
     * The subject is the app name, the version code and a fixed suffix, and the body is the
     * feedback field's text as it is when tapped. A RuntimeException from building or starting the
     * intent is logged and shown as a toast, so the screen stays open.
     */
    private void onSendEmailClick(View view) {
        try {
            EditText etContent = findViewById(ViewIds.feedbackInput);
            sendEmailIntent(this, AppLogger.getAppName() + " " + AppConfig.getVersionCode() + " Feed back",
                    etContent.getText().toString(), "feedback@mail.example");
        } catch (RuntimeException ex) {
            AppLogger.logError(ex.getMessage());
            ToastUtils.show(this, DeleteAccountStringIds.emailAppMissing);
        }
    }

    /**
     * Starts the screen with no extras; all of its state is built in onCreate.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    /**
     * The listener runs on every layout pass of root. The bottom of the visible window frame is
     * compared with the root view's height, and a gap of more than a quarter of that height is
     * taken to mean a soft keyboard covers the lower part of the screen.
     */
    private void keepInputVisible(View root, View input) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);

                int heightDiff = root.getRootView().getHeight() - r.bottom;
                // Example: with a root view 2000 px tall and r.bottom at 1200, heightDiff is 800,
                // which is more than 500, so the screen scrolls. With r.bottom at 1900, heightDiff
                // is 100 and the scroll resets to 0.
                if (heightDiff > root.getRootView().getHeight() / 4) {
                    int[] location = new int[2];
                    input.getLocationInWindow(location);
                    // y is how far the input's bottom edge lies below the visible frame. An input
                    // whose top is at 1300 and which is 100 tall, with r.bottom at 1200, gives y =
                    // 200, so root scrolls up by 200. A negative y is passed to scrollTo
                    // unchanged.
                    int y = location[1] + input.getHeight() - r.bottom;
                    root.scrollTo(0, y);
                } else {
                    root.scrollTo(0, 0);
                }
            }
        });
    }

    /**
     * Replaces the primary clip with plain text under an empty label, then confirms with a toast.
     */
    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clip = ClipData.newPlainText("", text);
        clipboard.setPrimaryClip(clip);
        showToast(DeleteAccountStringIds.copied);
    }

    /**
     * A null or empty list is ignored. Otherwise the images are added one at a time in list order.
     */
    private void addItems(List<FeedbackImage> images) {
        if (Objects.isNull(images) || images.isEmpty()) return;
        for (int i = 0; i < images.size(); i++) {
            adapter.add(images.get(i));
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * The mailto: Uri carries the recipient, and ACTION_SENDTO limits the handlers to apps that
     * accept that scheme. Wrapping the intent in a chooser shows the picker every time, with the
     * given title.
     */
    public void sendEmailIntent(Context context, String subject, String content, String recipient) {
        Uri uri = Uri.parse("mailto:" + recipient);
        Intent email = new Intent(Intent.ACTION_SENDTO, uri);
        email.putExtra(Intent.EXTRA_EMAIL, recipient);
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(Intent.EXTRA_TEXT, content);
        context.startActivity(Intent.createChooser(email, "选择邮箱"));
    }

    /**
     * Both fields must be non-empty and the contact must be at least 6 characters long, checked in
     * that order. An empty contact therefore shows the empty-field message, not the length one.
     * The text is not trimmed, so spaces count toward the length.
     */
    void submitFeedback() {
        EditText etFeedback = findViewById(ViewIds.feedbackInput);
        EditText etContact = findViewById(ViewIds.contactInput);

        String feedback = etFeedback.getText().toString();
        String contact = etContact.getText().toString();

        if (feedback.isEmpty() || contact.isEmpty()) {
            showToast(LoginMessages.feedbackEmpty);
            return;
        }
        if (contact.length() < 6) {
            showToast(LoginMessages.contactTooShort);
            return;
        }

        // The adapter's files are read at submit time, so only the images it holds at that moment
        // are sent.
        Uri[] files = adapter.getFiles();

        HashMap<String, Object> content = new HashMap<>();
        content.put("content", feedback);
        content.put("files", files);
        // The contact is passed apart from the content map. Both callbacks finish the screen, so
        // the user leaves whether the send succeeds or fails.
        ChatManager.getInstance().sendMessageWithFiles(content, contact, new ResultCallback<Boolean>() {
            @Override
            public void onFailure(Object error) {
                hideLoading();
                finish();
            }

            @Override
            public void onSuccess(Boolean result) {
                finish();
            }
        });
    }

    @Override
    public void onChanged(int count) {
        // Every change the adapter reports triggers a reload, whatever its count.
        loadItems();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(LayoutIds.activityFeedback);
        setupStatusBar(false, findViewById(ViewIds.topBar));

        findViewById(ViewIds.backButton).setOnClickListener(this::onBackClick);
        findViewById(ViewIds.submitButton).setOnClickListener(this::onSubmitClick);


        adapter = new FeedbackImageAdapter(this, this);
        recyclerView = findViewById(ViewIds.imageList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The submit button, not the text field, is the view that gets scrolled above the
        // keyboard.
        keepInputVisible(findViewById(ViewIds.scrollRoot), findViewById(ViewIds.submitButton));

        // Global builds show the global contact layout and hide the domestic one. Other builds
        // show the domestic contact and service layouts and cap the contact field at 11
        // characters, for example an 11-digit phone number.
        if (AppLogger.isGlobal()) {
            findViewById(ViewIds.globalContactLayout).setVisibility(View.VISIBLE);
            findViewById(ViewIds.domesticContactLayout).setVisibility(View.GONE);
            EditText etContact = findViewById(ViewIds.contactInput);
            etContact.setHint(LoginMessages.contactHint);
        } else {
            findViewById(ViewIds.domesticServiceLayout).setVisibility(View.VISIBLE);
            findViewById(ViewIds.domesticContactLayout).setVisibility(View.VISIBLE);

            EditText etContact = findViewById(ViewIds.contactInput);
            etContact.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(11) {
                    }
            });
            etContact.setHint(LoginMessages.phoneHint);
        }

        // These two rows are hidden after the branch, so neither branch can leave them visible.
        findViewById(ViewIds.extraContactRow).setVisibility(View.GONE);
        findViewById(ViewIds.extraServiceRow).setVisibility(View.GONE);
        findViewById(ViewIds.copyWechatButton).setOnClickListener(this::copyWechatId);
        findViewById(ViewIds.copyQqButton).setOnClickListener(this::copyQqGroup);
        findViewById(ViewIds.copyPhoneButton).setOnClickListener(this::copyPhoneNumber);
        findViewById(ViewIds.copyHotlineButton).setOnClickListener(this::copyHotline);
        findViewById(ViewIds.sendEmailButton).setOnClickListener(this::onSendEmailClick);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // PermissionHelper sees each result before the base class handles it.
        PermissionHelper.handleResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * loadImages, in the base activity, passes its list to addItems.
     */
    void loadItems() {
        this.loadImages(this::addItems);
    }
}
