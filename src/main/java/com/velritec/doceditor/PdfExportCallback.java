/*
 * Once requestShareAccess completes this callback, it starts the PDF export and share through the
 * listener; the data is cast but not used.
 */
package com.velritec.doceditor;

import callbacks.Callback;

public final class PdfExportCallback implements Callback {

    public final EditorEventListener listener;

    public PdfExportCallback(EditorEventListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Object data) {
        listener.exportPdfAction((String) data);
    }
}
