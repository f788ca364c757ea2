/*
 * Adapts the untyped Callback to a ServerApi call by binding a ServerApi instance and an int code
 * at construction. Failures go to CallbackDispatcher.dispatchFailure instead.
 */
package app.remote;

import callbacks.Callback;
import callbacks.CallbackDispatcher;

/**
 * Passes a String success result to ServerApi.logAdUploadAnswer with the stored code.
 */
public final class ApiStringCallback implements Callback {
    public final ServerApi owner;
    public final int code;

    public ApiStringCallback(ServerApi serverApi, int code) {
        this.owner = serverApi;
        this.code = code;
    }

    @Override
    public void onFailure(Object error) {
        CallbackDispatcher.dispatchFailure(this, error);
    }

    @Override
    public final void onSuccess(Object result) {
        // A non-String result throws ClassCastException here; null passes through the cast.
        ServerApi.logAdUploadAnswer(this.owner, this.code, (String) result);
    }
}
