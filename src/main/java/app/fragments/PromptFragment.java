/*
 * Non-cancelable two-button prompt with one of three layouts, an optional title, optional button
 * labels and an optional single-line message. Callers set the public fields before showing;
 * onSaveInstanceState writes all of them except the listener and onCreate reads them back, so a
 * recreated prompt shows the same texts. bindViews runs from onViewCreated, after onCreateView has
 * picked the layout, and each click dismisses before calling the listener.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import resid.LayoutIds;
import resid.StyleIds;
import resid.ViewIds;

import app.base.BaseFragment;

import app.callbacks.ActionCallback;

import utils.StringUtils;

public class PromptFragment extends BaseFragment {

    View rootView;
    /**
     * 2 and 3 pick the alternate and extended layouts; any other value uses the default prompt.
     */
    int layoutType;

    public String title;
    public String message;
    public String confirmText;
    public String cancelText;
    public ActionCallback listener;
    public boolean singleLine;

    /**
     * The framework recreates a shown dialog through this constructor; the layout, texts and
     * flag come back from the saved state, and the listener, which is not kept, is gone.
     */
    public PromptFragment() {
    }

    public PromptFragment(int type) {
        layoutType = type;
    }

    /**
     * Dismisses first, then notifies; without a listener a click only closes the prompt.
     */
    private void onPositiveClick(View v) {
        dismissSelf();
        if (null != listener) {
            listener.onPositive();
        }
    }

    private void onNegativeClick(View v) {
        dismissSelf();
        if (null != listener) {
            listener.onNegative();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored before onCreateView, which reads layoutType to pick the layout.
            layoutType = savedInstanceState.getInt("layoutType");
            title = savedInstanceState.getString("title");
            message = savedInstanceState.getString("message");
            confirmText = savedInstanceState.getString("confirmText");
            cancelText = savedInstanceState.getString("cancelText");
            singleLine = savedInstanceState.getBoolean("singleLine");
        }
        setStyle(STYLE_NO_TITLE, StyleIds.dialogTheme);
        setCancelable(false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("layoutType", layoutType);
        outState.putString("title", title);
        outState.putString("message", message);
        outState.putString("confirmText", confirmText);
        outState.putString("cancelText", cancelText);
        outState.putBoolean("singleLine", singleLine);
    }

    /**
     * Binds views and applies text / click listeners.
     */
    void bindViews() {
        TextView titleView = rootView.findViewById(ViewIds.dialogTitle);
        TextView messageView = rootView.findViewById(ViewIds.dialogMessage);
        TextView confirmView = rootView.findViewById(ViewIds.positiveButton);
        TextView cancelView = rootView.findViewById(ViewIds.negativeButton);

        // A null or blank cancelText keeps the layout's own label.
        if (!StringUtils.isBlank(cancelText)) {
            cancelView.setText(cancelText);
        }

        // The message and cancel views are used without null checks, so every layout must contain
        // them; a null message leaves the text empty.
        messageView.setText(message);
        // The title and confirm views are null-checked, so a layout may leave either one out; a
        // null title keeps the layout's text.
        if (null != titleView && null != title) {
            titleView.setText(title);
        }

        if (null != confirmView) {
            if (!StringUtils.isBlank(confirmText)) {
                confirmView.setText(confirmText);
            }
            // The click listener is attached even when confirmText is blank, so the button works
            // with its default label.
            confirmView.setOnClickListener(this::onPositiveClick);
        }

        cancelView.setOnClickListener(this::onNegativeClick);

        applySingleLine();
    }

    void applySingleLine() {
        // Only when singleLine is set; otherwise the message keeps the layout's line settings.
        if (singleLine) {
            TextView messageView = rootView.findViewById(ViewIds.dialogMessage);
            // setLines fixes the height at exactly one line.
            messageView.setLines(1);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Example: layoutType 3 inflates promptDialogExtended; 0 or 7 inflate promptDialog.
        if (layoutType == 2) {
            rootView = inflater.inflate(LayoutIds.promptDialogAlternate, null);
        } else if (layoutType == 3) {
            rootView = inflater.inflate(LayoutIds.promptDialogExtended, null);
        } else {
            rootView = inflater.inflate(LayoutIds.promptDialog, null);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

}
