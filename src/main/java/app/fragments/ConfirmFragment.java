/*
 * Shows a non-cancelable confirm dialog whose message is chosen by an integer mode, and reports a
 * cancel or confirm click to confirmCallback. The mode is written in onSaveInstanceState and read
 * back in onCreate, so it is in place again before onCreateView picks the message on a recreated
 * dialog.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import resid.LayoutIds;
import core.LoginMessages;
import resid.StyleIds;
import resid.ViewIds;

import app.base.BaseFragment;

public class ConfirmFragment extends BaseFragment {

    View rootView;

    /**
     * Only 1 and 2 choose a message; 0 or any other value keeps the layout's default text.
     */
    int mode;

    /**
     * The framework recreates a shown dialog through this constructor; the mode comes back from
     * the saved state, and the callback, which is not kept, is gone.
     */
    public ConfirmFragment() {
    }

    public ConfirmFragment(int mode) {
        super();
        this.mode = mode;
    }

    /**
     * Both handlers dismiss first, then notify; without a callback a click just closes the dialog.
     */
    private void onCancelClick(View v) {
        dismissSelf();
        if (null != confirmCallback) {
            confirmCallback.onCancel();
        }
    }

    private void onConfirmClick(View v) {
        dismissSelf();
        if (null != confirmCallback) {
            confirmCallback.onConfirm();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Read before onCreateView runs, which is where the mode is used.
            mode = savedInstanceState.getInt("mode");
        }
        setStyle(STYLE_NO_TITLE, StyleIds.dialogTheme);
        // Back presses and outside touches do not close it, so the two buttons are the only way
        // out.
        setCancelable(false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mode", mode);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        rootView = inflater.inflate(LayoutIds.confirmDialog, null);
        TextView text = rootView.findViewById(ViewIds.confirmMessage);
        // Example: mode 2 shows confirmMessageModeTwo; mode 5 falls through both checks and leaves
        // the text as inflated.
        if (mode == 2) {
            text.setText(LoginMessages.confirmMessageModeTwo);
        } else if (mode == 1) {
            text.setText(LoginMessages.confirmMessageModeOne);
        }
        rootView.findViewById(ViewIds.cancelButton).setOnClickListener(this::onCancelClick);
        rootView.findViewById(ViewIds.confirmButton).setOnClickListener(this::onConfirmClick);
        return rootView;
    }

}
