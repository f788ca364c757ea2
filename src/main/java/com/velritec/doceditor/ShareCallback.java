/*
 * Once requestShareAccess completes this callback, it shares the saved document through the
 * listener.
 */
package com.velritec.doceditor;

import callbacks.Callback;

public final class ShareCallback implements Callback {

    public final EditorEventListener listener;

    public ShareCallback(EditorEventListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Object data) {
        listener.shareDocumentAction((String) data);
    }
}
