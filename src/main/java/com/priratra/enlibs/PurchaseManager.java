/*
 * Reads the user's purchases from BillingStore as PurchaseRecords and acknowledges single
 * purchases, reporting each outcome through a ResultCallback.
 */
package com.priratra.enlibs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import billing.PurchaseRecord;
import callbacks.ResultCallback;
import store.BillingStore;

/**
 * The purchases the store holds for the user, and their acknowledgement.
 */
public class PurchaseManager {
    private static PurchaseManager instance;

    /**
     * Synchronized so that concurrent first calls create just one instance.
     */
    public static synchronized PurchaseManager getInstance() {
        if (instance == null) {
            instance = new PurchaseManager();
        }
        return instance;
    }

    /**
     * Each map entry becomes a record of product id (key) and purchase token (value); a store
     * failure reports only its message, never a partial list.
     */
    public void queryPurchases(ResultCallback<List<PurchaseRecord>> callback) {
        List<PurchaseRecord> records = new ArrayList<>();
        try {
            for (Map.Entry<String, String> purchase : BillingStore.queryPurchases().entrySet()) {
                records.add(new PurchaseRecord(purchase.getKey(), purchase.getValue()));
            }
        } catch (BillingStore.StoreException e) {
            callback.onFailure(e.getMessage());
            return;
        }
        callback.onSuccess(records);
    }

    /** Acknowledges the purchase to the store, as the store requires of each completed purchase. */
    public void checkoutSingle(PurchaseRecord purchase, ResultCallback<Boolean> callback) {
        try {
            BillingStore.acknowledge(purchase.purchaseToken);
        } catch (BillingStore.StoreException e) {
            callback.onFailure(e.getMessage());
            return;
        }
        // True is reported only after acknowledge returned without a StoreException.
        callback.onSuccess(true);
    }
}
