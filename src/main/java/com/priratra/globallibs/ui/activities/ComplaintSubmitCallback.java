/*
 * Result handler for a complaint submission: a failure shows an error toast over the complaint
 * screen, and success shows a confirmation tip and closes it.
 */
package com.priratra.globallibs.ui.activities;

import app.fragments.ToastUtils;

import callbacks.ResultCallback;

class ComplaintSubmitCallback implements ResultCallback<Boolean> {
    final ComplaintActivity activity;

    ComplaintSubmitCallback(ComplaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Object data) {
        ToastUtils.showError(activity, data);
    }

    @Override
    public void onSuccess(Boolean submitted) {
        activity.showTip("已收到您的投诉和举报，我们会24小时内解决");
        activity.finish();
    }
}
