/*
 * Receives EditorView callbacks on behalf of DocEditor2Activity. Share and PDF menu choices go
 * through requestShareAccess with a callback that performs the action. Save and quit events
 * carrying saveurl are saved, and close and restore end the activity.
 */
package com.velritec.doceditor;

import java.util.HashMap;

import common.AppLogger;

import editor.EditorView;

class EditorEventListener implements EditorView.Listener {

    final DocEditor2Activity activity;

    EditorEventListener(DocEditor2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuSelected(String type) {
        AppLogger.log("onEditorMenu = " + type);

        // Only "share" and "shareaspdf" trigger anything; other menu types such as paste and save
        // are only logged here.
        if (type.equals("share")) {
            activity.requestShareAccess(new ShareCallback(this));
            return;
        }

        if (type.equals("shareaspdf")) {
            activity.requestShareAccess(new PdfExportCallback(this));
        }
    }

    @Override
    public void onEditorEvent(HashMap<String, String> args) {
        // init returns early, and save or quit act only when saveurl is present; any other action
        // is ignored.
        String action = args.get("action");

        if (action.equals("init")) {
            return;
        }

        if (action.equals("save")) {
           if (args.containsKey("saveurl")){
               activity.saveDocument(args.get("saveurl"));
           }
            return;
        }

        if (action.equals("quit")) {
           if (args.containsKey("saveurl")){
               activity.saveDocument(args.get("saveurl"));
           }

        }

    }

    @Override
    public void onClose() {
        activity.exitEditor();
    }

    void shareDocumentAction(String data) {
        // data is not used.
        activity.shareDocument();
    }

    void exportPdfAction(String data) {
        activity.exportAsPdf();
    }

    @Override
    public void onRestore() {
        activity.restoreAndExit();
    }
}
