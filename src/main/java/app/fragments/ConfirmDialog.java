/*
 * A confirm-or-cancel alert whose title and message travel in the fragment arguments. The caller's
 * SimpleCallback is stored as BaseFragment.confirmCallback and is told which button was pressed.
 */
package app.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrilia.R;

import app.base.BaseFragment;
import callbacks.SimpleCallback;

/**
 * Asks the user to confirm: the listener hears confirm or cancel.
 */
public class ConfirmDialog extends BaseFragment {
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";

    /**
     * Title and message go into the arguments rather than fields, so they are still there when the
     * system recreates the dialog.
     */
    public static void show(String title, String message, Activity activity, SimpleCallback listener) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setArguments(args);
        // The activity must be an AppCompatActivity, or this cast throws.
        dialog.show((AppCompatActivity) activity, listener);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(KEY_TITLE))
                .setMessage(args.getString(KEY_MESSAGE))
                .setNegativeButton(R.string.service_cancel, (d, which) -> {
                    // The callback can be null, for example after the dialog was recreated without
                    // going through show, so the click then only closes the dialog.
                    if (confirmCallback != null) {
                        confirmCallback.onCancel();
                    }
                })
                .setPositiveButton(R.string.service_confirm, (d, which) -> {
                    if (confirmCallback != null) {
                        confirmCallback.onConfirm();
                    }
                })
                .create();
    }
}
