/*
 * Ties a React Native Promise to the shared callback interface: a success resolves the email login
 * through DDSTARModule with that promise, and a failure goes to CallbackDispatcher.
 */
package com.velritec.libs;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

import callbacks.Callback;
import callbacks.CallbackDispatcher;

public final class PromiseCallback implements Callback {
    public final Promise promise;

    public PromiseCallback(Promise promise) {
        this.promise = promise;
    }

    @Override
    public void onFailure(Object error) {
        CallbackDispatcher.dispatchFailure(this, error);
    }

    @Override
    public final void onSuccess(Object result) {
        // The result must be a WritableMap, or this cast throws.
        DDSTARModule.resolveEmailLogin(this.promise, (WritableMap) result);
    }
}
