/*
 * Account deletion screen: the user must tick an agreement toggle and then confirm in a dialog
 * before the deletion completes. The dialog's listener receives this activity, and confirmDeletion
 * runs the private completion step. That step notifies the static result callback if one is set,
 * shows a tip and closes the screen.
 */
package com.priratra.globallibs.ui.activities;

import app.fragments.ConfirmDialog;

import android.os.Bundle;
import android.view.View;

import hc.DeleteAccountStringIds;

import resid.ViewIds;

import kb.BaseActivity;

import nb.DeleteAccountLayout;

import callbacks.Callback;

import xb.DeleteConfirmListener;

public class DeleteAccountActivity extends BaseActivity {

    private DeleteAccountLayout binding;

    // 回调监听器
    private static Callback<Object> resultCallback;

    private void onBackClick(View v) {
        finish();
    }

    /**
     * The agreement state is kept only in the view's selected flag, which onDeleteClick reads.
     */
    private void toggleAgreement(View v) {
        binding.ivAgree.setSelected(!binding.ivAgree.isSelected());
    }

    private void onDeleteClick(View v) {
        if (!binding.ivAgree.isSelected()) {
            showTipRes(DeleteAccountStringIds.agree_required);
            return;
        }

        ConfirmDialog.show(
                getString(DeleteAccountStringIds.confirm_title),
                getString(DeleteAccountStringIds.confirm_message),
                this,
                new DeleteConfirmListener(this)
        );
    }

    /**
     * Public static entry to the private completion step for code outside this class.
     */
    public static void confirmDeletion(DeleteAccountActivity activity) {
        activity.completeDeletion();
    }

    private void completeDeletion() {
        if (resultCallback != null) {
            resultCallback.onSuccess(null);
        }
        showTipRes(DeleteAccountStringIds.account_deleted);
        finish();
    }

    private void bindListeners() {
        binding.btnBack.setOnClickListener(this::onBackClick);
        binding.ivAgree.setOnClickListener(this::toggleAgreement);
        binding.btnDelete.setOnClickListener(this::onDeleteClick);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DeleteAccountLayout.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupTopBarById(true, ViewIds.top_bar, "#FFFFFFFF");
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so that no callback outlives this screen; it is cleared even
        // when deletion never completed.
        resultCallback = null;
    }
}
