/*
 * Adapts a React Native Promise to Callback<Integer>: success resolves it through
 * FileBottomMenuModule.resolveInteger, and failure goes to CallbackDispatcher.dispatchFailure.
 */
package com.velritec.ui;

import com.facebook.react.bridge.Promise;

import callbacks.Callback;
import callbacks.CallbackDispatcher;

public final class PromiseCallback implements Callback<Integer> {
    public final Promise promise;
    public PromiseCallback(Promise promise){
        this.promise = promise;
    }

    @Override public void onSuccess(Integer result) {
        FileBottomMenuModule.resolveInteger(promise, result);
    }

    @Override public void onFailure(Object message) {
        CallbackDispatcher.dispatchFailure(this, message);
    }
}
