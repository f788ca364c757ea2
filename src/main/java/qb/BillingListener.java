/*
 * Receives the outcome of a billing request as a BillingResult, which is never null by its
 * annotation.
 */
package qb;

import androidx.annotation.NonNull;

public interface BillingListener {
    void onResult(@NonNull BillingResult result);
}
