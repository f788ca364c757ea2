package mb;

/**
 * Why a billing request failed: the products could not be listed, or the purchase did not complete.
 */
public enum BillingCode {
    SKUS_ERR,
    PURCHASE_ERR
}
