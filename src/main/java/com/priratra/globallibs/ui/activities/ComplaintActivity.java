/*
 * Report form where the user picks one complaint category, writes a required detail and an
 * optional contact, then submits. Clicking a category row highlights its option view and records a
 * fixed category label in selectedType. Text watchers keep live character counters next to both
 * fields. Submission checks the category and the detail, then sends content, contact and label
 * through ChatManager, and ComplaintSubmitCallback handles the outcome.
 */
package com.priratra.globallibs.ui.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import resid.DrawableIds;
import kb.BaseActivity;
import app.remote.ChatManager;
import nb.ComplaintLayout;

public class ComplaintActivity extends BaseActivity {
    private ComplaintLayout binding;
    /**
     * Empty until a category is tapped, and submitComplaint treats empty as no selection; tapping
     * another row replaces the label.
     */
    private String selectedType = "";

    private void selectPornography(View v) {
        highlightSelected(binding.pornOption);
        selectedType = "色情";
    }

    private void selectViolence(View v) {
        highlightSelected(binding.violenceOption);
        selectedType = "血腥暴力";
    }

    private void selectHarmful(View v) {
        highlightSelected(binding.harmfulOption);
        selectedType = "有害的";
    }

    private void selectInfringement(View v) {
        highlightSelected(binding.infringementOption);
        selectedType = "侵权";
    }

    private void selectOther(View v) {
        highlightSelected(binding.otherOption);
        selectedType = "其他";
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onCloseClick(View v) {
        finish();
    }

    private void submitComplaint(View v) {
        // Both checks stop before sending and only show a tip; the contact field may be left
        // empty.
        if (selectedType.isEmpty()) {
            showTip("请选择问题");
            return;
        }
        // Only a zero-length detail is rejected, so text made only of spaces passes.
        if (binding.etDetail.getText().toString().isEmpty()) {
            showTip("详细说明不能为空");
            return;
        }
        String content = binding.etDetail.getText().toString();
        String contact = binding.etContact.getText().toString();
        // The callback finishes this screen only on success; on failure the form stays open with
        // its input.
        ChatManager.getInstance().sendMessageWithType(content, contact, selectedType, new ComplaintSubmitCallback(this));
    }

    private void bindListeners() {
        binding.btnBack.setOnClickListener(this::onBackClick);
        binding.pornItem.setOnClickListener(this::selectPornography);
        binding.violenceItem.setOnClickListener(this::selectViolence);
        binding.harmfulItem.setOnClickListener(this::selectHarmful);
        binding.infringementItem.setOnClickListener(this::selectInfringement);
        binding.otherItem.setOnClickListener(this::selectOther);
        binding.btnClose.setOnClickListener(this::onCloseClick);
        binding.btnSubmit.setOnClickListener(this::submitComplaint);
    }

    private void addTextWatchers() {
        binding.etDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length over 300, so 12 typed characters give
                // 12/300; it changes only when the text changes.
                String currentLength = s.length() + "/300";
                binding.tvDetailCount.setText(currentLength);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        binding.etContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String currentLength = s.length() + "/30";
                binding.tvContactCount.setText(currentLength);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Resets all five option backgrounds before marking the target, so exactly one option appears
     * selected after any tap.
     */
    private void highlightSelected(View target) {
        binding.pornOption.setBackgroundResource(DrawableIds.bg_option_normal);
        binding.violenceOption.setBackgroundResource(DrawableIds.bg_option_normal);
        binding.harmfulOption.setBackgroundResource(DrawableIds.bg_option_normal);
        binding.infringementOption.setBackgroundResource(DrawableIds.bg_option_normal);
        binding.otherOption.setBackgroundResource(DrawableIds.bg_option_normal);
        target.setBackgroundResource(DrawableIds.bg_option_selected);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ComplaintLayout.inflate(getLayoutInflater());
        // The top bar is set up on the bound view before the root becomes the content view;
        // listeners and watchers are attached afterwards to the same binding.
        setupTopBarWithColor(true, binding.topBar, "#FFFFFFFF");
        setContentView(binding.getRoot());
        bindListeners();
        addTextWatchers();
    }
}
