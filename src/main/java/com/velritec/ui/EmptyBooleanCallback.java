package com.velritec.ui;

import sb.ResultCallback;

/**
 * Ignores the checkout outcome; the dialog has already finished with 100.
 */
class EmptyBooleanCallback implements ResultCallback<Boolean> {


    final VipDialog dialog;

    EmptyBooleanCallback(VipDialog vipDialog) {
        this.dialog = vipDialog;
    }


    @Override
    public void onSuccess(Boolean value) {
    }

    @Override
    public void onError(Object error) {
    }
}
