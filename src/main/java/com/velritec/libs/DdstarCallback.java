package com.velritec.libs;

import base.Callback;
import base.CallbackDispatcher;

/**
 * Forwards every result to DDSTARModule's email-login handler and holds no state of its own.
 */
public final class DdstarCallback implements Callback {
    @Override
    public final void onResult(Object result) {
        DDSTARModule.handleEmailLoginResult(result);
    }

    @Override
    public void dispatch(Object promise) {
        CallbackDispatcher.dispatch(this, promise);
    }

}
