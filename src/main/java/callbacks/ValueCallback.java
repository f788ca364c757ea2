/*
 * Hears either a selected value of type T or a cancel.
 */
package callbacks;

public interface ValueCallback<T> {
    void onSelected(T value);

    void onCancel();
}
