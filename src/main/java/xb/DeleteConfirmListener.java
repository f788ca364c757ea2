/*
 * Keeps the activity given at construction and passes it to DeleteAccountActivity.confirmDeletion
 * on confirm.
 */
package xb;

import com.priratra.globallibs.ui.activities.DeleteAccountActivity;

import callbacks.SimpleCallback;

/**
 * Continues the account deletion once the user confirms it.
 */
public class DeleteConfirmListener implements SimpleCallback {
    private final DeleteAccountActivity activity;

    public DeleteConfirmListener(DeleteAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        DeleteAccountActivity.confirmDeletion(activity);
    }

    /**
     * Cancelling calls nothing, so the deletion is not started.
     */
    @Override
    public void onCancel() {
    }
}
