/*
 * Two outcomes without a value: cancelled or confirmed.
 */
package callbacks;

public interface SimpleCallback {
    void onCancel();

    void onConfirm();
}
