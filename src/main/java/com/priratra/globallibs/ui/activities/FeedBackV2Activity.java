/*
 * Feedback form with a message, a contact and a horizontal list of attached images, sent through
 * ChatManager. The image adapter reports changes to onImageCountChanged, which opens the base
 * activity's image picker, and picked images are appended to the adapter. Submitting checks both
 * text fields and puts the adapter's image URIs and the message into a parameter map. The screen
 * closes when the send finishes, with a success tip only on success.
 */
package com.priratra.globallibs.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import core.LoginMessages;
import resid.ViewIds;

import kb.BaseActivity;

import app.remote.ChatManager;

import nb.FeedbackLayout;

import files.FeedbackImage;

import callbacks.ResultCallback;

import yb.FeedbackImageAdapter;

public class FeedBackV2Activity extends BaseActivity {

    private FeedbackLayout binding;
    private FeedbackImageAdapter imageAdapter;

    private void setupImageList() {

        // 设置适配器
        imageAdapter = new FeedbackImageAdapter(this, this::onImageCountChanged);

        // 设置RecyclerView布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        binding.rvImages.setLayoutManager(layoutManager);
        binding.rvImages.setAdapter(imageAdapter);
    }

    private void reloadImages() {
        pickImages(this::addImages);
    }

    /**
     * The count is ignored; every report from the adapter starts a new pick.
     */
    private void onImageCountChanged(int count) {
        reloadImages();
    }

    private void addImages(List<FeedbackImage> images) {
        // A null or empty result adds nothing.
        if (Objects.isNull(images)) {
            return;
        }
        if (images.isEmpty()) {
            return;
        }
        // Images are appended in the order they are returned.
        for (int i = 0; i < images.size(); ++i) {
            imageAdapter.addImage(images.get(i));
        }
    }

    private void onSubmitClick(View v) {
        submitFeedback();
    }

    private void onCloseClick(View v) {
        finish();
    }

    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, FeedBackV2Activity.class);
        ctx.startActivity(intent);
    }

    private void bindListeners() {
        binding.btnSubmit.setOnClickListener(this::onSubmitClick);
        binding.btnClose.setOnClickListener(this::onCloseClick);
    }

    private void submitFeedback() {
        EditText enterMessageEditText = findViewById(ViewIds.et_content);
        EditText enterContactEditText = findViewById(ViewIds.et_contact);

        String message = enterMessageEditText.getText().toString();
        String contact = enterContactEditText.getText().toString();

        // Both fields are required, and the length check below then rejects a five-character
        // contact such as 12345; six or more characters pass.
        if (message.isEmpty() || contact.isEmpty()) {
            showTipRes(LoginMessages.fill_required);
            return;
        }
        if (contact.length() < 6) {
            showTipRes(LoginMessages.contact_too_short);
            return;
        }
        // The URI array goes into the map as one value under files, next to the message under
        // content.
        Uri[] images = imageAdapter.getImageUris();
        var params = new HashMap<String, Object>();
        params.put("content", message);
        params.put("files", images);
        ChatManager.getInstance().sendMessageWithFiles(params, contact, new ResultCallback<Boolean>() {
            @Override
            public void onFailure(Object data) {
                // A failed send closes the screen without any tip, discarding the typed input.
                finish();
            }

            @Override
            public void onSuccess(Boolean res) {
                showSuccessTip();
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = FeedbackLayout.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupTopBar(true, binding.topBar);
        setupImageList();
        bindListeners();
    }
}
