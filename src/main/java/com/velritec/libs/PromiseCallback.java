package com.velritec.libs;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

import base.Callback;
import base.CallbackDispatcher;

public final class PromiseCallback implements Callback {
    public final Promise promise;

    public PromiseCallback(Promise promise) {
        this.promise = promise;
    }

    @Override
    public void dispatch(Object result) {
        CallbackDispatcher.dispatch(this, result);
    }

    @Override
    public final void onResult(Object result) {
        // The result must be a WritableMap. Any other type throws ClassCastException before the
        // promise is settled.
        DDSTARModule.resolveEmailLogin(this.promise, (WritableMap) result);
    }
}
