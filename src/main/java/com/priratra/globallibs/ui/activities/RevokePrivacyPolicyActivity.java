/*
 * Confirmation screen for withdrawing consent to the privacy policy. It shows a title and an
 * explanation built around the app name, and cancel only finishes the screen. Confirm records the
 * event, runs the static callback if one is set, and opens the static targetClass through
 * ChatManager, so the caller must assign both statics before starting the screen.
 */
package com.priratra.globallibs.ui.activities;

import app.fragments.EventTracker;

import android.os.Bundle;
import android.view.View;

import java.util.Objects;

import app.remote.ChatManager;

import nb.RevokePrivacyPolicyBinding;

import common.AppLogger;

import kb.BaseActivity;

import callbacks.Callback;

public class RevokePrivacyPolicyActivity extends BaseActivity {
    /**
     * When it is null, confirm skips the callback. When it is set, it is invoked with null.
     */
    public static Callback callback = null;
    public static Class<?> targetClass = null;

    private RevokePrivacyPolicyBinding binding;

    private String buildRevokeDetail() {
        return "如果您撤回对"
                + AppLogger.getAppName()
                + "隐私政策的同意，则视为您不同意我们继续向您提供服务。我们将会删除您的登录信息和其他缓存内容。";
    }


    private String buildRevokeTitle() {
        return "您即将撤回对" + AppLogger.getAppName() + "隐私政策的同意";
    }

    private void onCancelClick(View view) {
        finish();
    }

    /**
     * Runs in this order: tracking, then the callback, then navigation. The screen does not finish
     * itself here.
     */
    private void onConfirmClick(View view) {
        EventTracker.trackRevokeConsent(this);
        if (Objects.nonNull(callback)) callback.onSuccess(null);
        ChatManager.getInstance().openScreen(this, targetClass);
    }

    private void bindClicks() {
        binding.cancelButton.setOnClickListener(this::onCancelClick);
        binding.confirmButton.setOnClickListener(this::onConfirmClick);
    }

    private void bindTexts() {
        binding.titleText.setText(buildRevokeTitle());
        binding.detailText.setText(buildRevokeDetail());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // View binding is used instead of a layout id. The binding field is set before bindTexts
        // and bindClicks read it.
        binding = RevokePrivacyPolicyBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupStatusBar(true, binding.topBar, "#FFFFFFFF");
        bindTexts();
        bindClicks();
    }
}
