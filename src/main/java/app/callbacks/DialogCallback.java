/*
 * Hears confirm or cancel, and says whether two further answers are handled.
 */
package app.callbacks;

public interface DialogCallback {
    void onConfirm();

    void onCancel();

    boolean handlesSecondary();

    boolean handlesTertiary();
}
