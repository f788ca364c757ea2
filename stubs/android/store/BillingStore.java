// Stand-in for the app store's billing service (billing is not rebuilt here). It lists the two
// subscriptions with their prices and answers unpaid: it holds no purchases, and a purchase flow does
// not complete. Only a test's own call gives it a purchase (grantPurchaseForTest), which the purchase
// flow then completes and the purchase query lists; a test can also make its queries fail.
package store;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class BillingStore {
    /** The store did not give what was asked. */
    public static class StoreException extends Exception {
        public StoreException(String message) {
            super(message);
        }
    }

    private static final Map<String, String> PRICES = Map.of("yearly_premium", "$29.99", "monthly_premium", "$4.99");
    /** Purchase tokens by product id. */
    private static final Map<String, String> purchases = new LinkedHashMap<>();
    private static boolean queriesFail;

    private BillingStore() {}

    /** The product's listed price. */
    public static synchronized String getPrice(String productId) throws StoreException {
        if (queriesFail) throw new StoreException("product query failed");
        String price = PRICES.get(productId);
        if (price == null) throw new StoreException("no product " + productId);
        return price;
    }

    /** The purchase flow: returns the purchase token, or fails when nothing was paid. */
    public static synchronized String purchase(String productId) throws StoreException {
        getPrice(productId);
        String token = purchases.get(productId);
        if (token == null) throw new StoreException("not paid");
        return token;
    }

    /** The purchase tokens held, by product id. */
    public static synchronized Map<String, String> queryPurchases() throws StoreException {
        if (queriesFail) throw new StoreException("purchase query failed");
        return new LinkedHashMap<>(purchases);
    }

    public static synchronized void acknowledge(String purchaseToken) throws StoreException {
        if (!purchases.containsValue(purchaseToken)) throw new StoreException("no purchase " + purchaseToken);
    }

    /** Test hook: the user has paid for the product. */
    public static synchronized void grantPurchaseForTest(String productId) {
        purchases.put(productId, UUID.randomUUID().toString());
    }

    /** Test hook: the product and purchase queries fail while set. */
    public static synchronized void setQueriesFailForTest(boolean fail) {
        queriesFail = fail;
    }

    /** Test hook: no purchases, queries answer. */
    public static synchronized void resetForTest() {
        purchases.clear();
        queriesFail = false;
    }
}
