/*
 * Bottom sheet with two choice buttons and a cancel button, kept to one showing copy through a
 * static instance. show does nothing while an instance exists; onCancel, onDismiss and
 * dismissInstance clear it so a later show can open a new sheet. The choice buttons report 0 or 1
 * to the callback without closing the sheet, while cancel closes it first and then calls onCancel.
 */
package app.picker;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import resid.LayoutIds;
import resid.StyleIds;
import resid.ViewIds;

import callbacks.ValueCallback;

import util.DialogHelper;

public class SelectionDialog extends BottomSheetDialogFragment {

    /**
     * Non-null while a sheet is open or opening; it stops a second sheet from stacking on the
     * first.
     */
    static SelectionDialog instance;

    public ValueCallback<Integer> callback;

    private View rootView;

    public static void dismissInstance() {
        // Nothing to close when no sheet is open.
        if (instance == null) return;
        DialogHelper.dismiss(instance);
        instance = null;
    }

    public static void show(androidx.appcompat.app.AppCompatActivity activity, ValueCallback<Integer> callback) {
        if (instance != null) return;

        instance = new SelectionDialog();
        instance.callback = callback;

        DialogHelper.show(activity, instance);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the theme applies before the dialog and its view are built.
        setStyle(STYLE_NORMAL, StyleIds.THEME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.SELECTION_DIALOG, null);
        bindButtons();
        return rootView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        instance = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        instance = null;
    }

    void bindButtons() {
        rootView.findViewById(ViewIds.BUTTON_FIRST).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSelected(0);
            }
        });

        rootView.findViewById(ViewIds.BUTTON_SECOND).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSelected(1);
            }
        });

        rootView.findViewById(ViewIds.BUTTON_CANCEL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instance is cleared before the callback runs, so the callback may call show
                // again.
                dismissInstance();
                callback.onCancel();
            }
        });
    }
}
