/*
 * Carries the BillingCode that tells why a billing request failed; the code is fixed when the
 * result is built.
 */
package qb;

import mb.BillingCode;

public final class BillingResult {
    private final BillingCode code;

    public BillingResult(BillingCode code) {
        this.code = code;
    }

    public BillingCode getCode() {
        return code;
    }
}
