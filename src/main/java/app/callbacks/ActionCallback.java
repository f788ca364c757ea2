/*
 * Reports which of two answers the user gave, positive or negative.
 */
package app.callbacks;

public interface ActionCallback {
    void onPositive();

    void onNegative();
}
