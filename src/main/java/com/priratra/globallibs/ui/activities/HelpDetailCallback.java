/*
 * Handles a fetched help text: in either outcome it dismisses the indicator shown before the
 * fetch, and on success it opens a dialog over the activity with the stored title and the loaded
 * content.
 */
package com.priratra.globallibs.ui.activities;

import app.fragments.EventTracker;
import app.fragments.HelpDetailDialog;

import callbacks.ResultCallback;

class HelpDetailCallback implements ResultCallback<String> {
    final CustomerServiceActivity activity;
    final String title;

    HelpDetailCallback(CustomerServiceActivity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    @Override
    public void onFailure(Object data) {
        EventTracker.dismiss();
    }

    @Override
    public void onSuccess(String content) {
        EventTracker.dismiss();
        HelpDetailDialog.newInstance(title, content).show(activity);
    }
}
