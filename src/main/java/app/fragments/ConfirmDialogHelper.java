/*
 * Builds and shows a four-button message dialog from a layout and routes each click to a
 * DialogCallback. Confirm and cancel dismiss the dialog through UiUtils and then call onConfirm or
 * onCancel. The customer service and feedback buttons leave the dialog open, and fall back to
 * CustomerServiceLauncher only when the callback says it does not handle them. show and showSimple
 * both end in showMessage with msgId 0, which keeps the layout's own message text. All callers
 * reach one lazily created instance through getInstance.
 */
package app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.priratra.globallibs.ui.UiUtils;

import resid.LayoutIds;
import resid.ViewIds;

import callbacks.Callback;
import app.callbacks.DialogCallback;

public class ConfirmDialogHelper {

    /**
     * Created on the first getInstance call and never replaced; the class keeps no other state.
     */
    private static ConfirmDialogHelper instance;

    public static ConfirmDialogHelper getInstance() {
        if (null == instance) {
            instance = new ConfirmDialogHelper();
        }
        return instance;
    }

    /**
     * The dialog is dismissed before the callback runs, so anything the callback opens appears
     * after this dialog is gone.
     */
    private static void onPositive(AlertDialog dialog, DialogCallback callback, View v) {
        UiUtils.dismissDialog(dialog);
        callback.onConfirm();
    }

    private static void onNegative(AlertDialog dialog, DialogCallback callback, View v) {
        UiUtils.dismissDialog(dialog);
        callback.onCancel();
    }

    /**
     * When handlesSecondary returns true this method does nothing more, and the dialog stays open;
     * otherwise the customer service screen opens over it.
     */
    private static void onSecondaryClick(DialogCallback callback, Activity activity, View v) {
        if (!callback.handlesSecondary()) {
            CustomerServiceLauncher.get().open(activity);
        }
    }

    private static void onTertiaryClick(DialogCallback callback, Activity activity, View v) {
        if (!callback.handlesTertiary()) {
            CustomerServiceLauncher.get().openFeedback(activity);
        }
    }

    /**
     * Only confirm reports back, with null. Cancel only closes the dialog; the customer service
     * and feedback buttons use the default handling.
     */
    public void show(Activity activity, Callback<Object> callback) {
        // Goes through the shared instance with msgId 0, so the layout's default message is shown
        // and the caller's callback receives null on confirm.
        ConfirmDialogHelper.getInstance().showSimple(activity, new DialogCallback() {

            @Override
            public boolean handlesSecondary() {
                return false;
            }

            @Override
            public boolean handlesTertiary() {
                return false;
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                callback.onSuccess(null);
            }
        });
    }

    /**
     * A msgId of zero or below keeps the layout's text; a positive value is passed to setText as a
     * string resource id.
     */
    public void showMessage(Activity activity, int msgId, DialogCallback callback) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent; the AlertDialog window hosts the view once setView is applied.
        View view = inflater.inflate(LayoutIds.messageDialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        AlertDialog dialog = builder.create();

        if (msgId > 0) {
            TextView textView = view.findViewById(ViewIds.messageText);
            textView.setText(msgId);
        }

        View itemView = view.findViewById(ViewIds.confirmButton);
        // Each listener captures this dialog and callback, so every showMessage call gets its own
        // independent wiring.
        itemView.setOnClickListener(v -> onPositive(dialog, callback, v));

        itemView = view.findViewById(ViewIds.cancelButton);
        itemView.setOnClickListener(v -> onNegative(dialog, callback, v));

        itemView = view.findViewById(ViewIds.customerServiceButton);
        itemView.setOnClickListener(v -> onSecondaryClick(callback, activity, v));

        itemView = view.findViewById(ViewIds.serviceFeedbackButton);
        itemView.setOnClickListener(v -> onTertiaryClick(callback, activity, v));

        dialog.show();
    }

    public void showSimple(Activity activity, DialogCallback callback) {
        showMessage(activity, 0, callback);
    }

}
