/*
 * Wraps a callback so that any result from the editor's unlock notification reaches it as a null
 * success.
 */
package com.velritec.doceditor;

import callbacks.Callback;

public final class NullResultCallback implements Callback {

    public final Callback callback;

    public NullResultCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object data) {
        AdLoadListener.resolveNull(callback, data);
    }
}
