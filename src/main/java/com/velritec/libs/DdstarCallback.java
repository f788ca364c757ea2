/*
 * Passes a success result to DDSTARModule.handleEmailLoginResult and hands each failure, with this
 * callback, to CallbackDispatcher.dispatchFailure.
 */
package com.velritec.libs;

import callbacks.Callback;
import callbacks.CallbackDispatcher;

public final class DdstarCallback implements Callback {
    @Override
    public final void onSuccess(Object result) {
        DDSTARModule.handleEmailLoginResult(result);
    }

    @Override
    public void onFailure(Object error) {
        CallbackDispatcher.dispatchFailure(this, error);
    }

}
