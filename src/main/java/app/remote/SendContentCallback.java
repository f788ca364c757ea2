/*
 * Carries the state ChatManager.sendMessageWithFiles needs after the upload finishes. On success
 * it hands that state back to ChatManager.sendContent through forwardSendContent. Failures go to
 * CallbackDispatcher.dispatchFailure rather than the stored ResultCallback.
 */
package app.remote;

import java.util.HashMap;

import callbacks.Callback;
import callbacks.CallbackDispatcher;
import callbacks.ResultCallback;

public final class SendContentCallback implements Callback {
    public final ChatManager chatManager;
    public final UriUploader manager;
    public final HashMap params;
    public final String key;
    public final ResultCallback callback;

    public SendContentCallback(ChatManager chatManager, UriUploader manager, HashMap params, String key, ResultCallback callback) {
        this.chatManager = chatManager;
        this.manager = manager;
        this.params = params;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void onFailure(Object error) {
        CallbackDispatcher.dispatchFailure(this, error);
    }

    @Override
    public final void onSuccess(Object result) {
        // A non-Boolean result throws ClassCastException here, before any message is sent.
        ChatManager.forwardSendContent(this.chatManager, this.manager, this.params, this.key, this.callback, (Boolean) result);
    }
}
