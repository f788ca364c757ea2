package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import resid.LayoutIds;
import core.LoginMessages;
import resid.StyleIds;
import resid.ViewIds;

import app.base.BaseFragment;

/**
 * Two-button confirmation. Mode 1 and 2 choose the message; any other mode keeps the layout's
 * text.
 */
public class ConfirmFragment extends BaseFragment {

    View rootView;

    int mode;

    public ConfirmFragment(int mode) {
        super();
        this.mode = mode;
    }

    /**
     * confirmCallback must be set before a click; both handlers dismiss first, then notify.
     */
    private void onCancelClick(View v) {
        dismissSelf();
        confirmCallback.onCancel();
    }

    private void onConfirmClick(View v) {
        dismissSelf();
        confirmCallback.onConfirm();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, StyleIds.dialogTheme);
        setCancelable(false);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Listeners are bound here rather than in onViewCreated, so they exist as soon as the view
        // is returned.
        rootView = inflater.inflate(LayoutIds.confirmDialog, null);
        TextView text = rootView.findViewById(ViewIds.confirmMessage);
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
