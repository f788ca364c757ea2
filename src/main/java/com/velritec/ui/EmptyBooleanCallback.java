/*
 * Boolean ResultCallback that ignores both success and failure; it keeps the VipDialog it was
 * given but does not use it.
 */
package com.velritec.ui;

import callbacks.ResultCallback;

class EmptyBooleanCallback implements ResultCallback<Boolean> {


    final VipDialog dialog;

    EmptyBooleanCallback(VipDialog vipDialog) {
        this.dialog = vipDialog;
    }


    @Override
    public void onSuccess(Boolean value) {
    }

    @Override
    public void onFailure(Object error) {
    }
}
