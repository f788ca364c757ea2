package billing;

/**
 * A purchase of one of the store's products.
 */
public final class PurchaseRecord {
    public final String productId;
    public final String purchaseToken;

    public PurchaseRecord(String productId, String purchaseToken) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }
}
