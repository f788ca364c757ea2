package com.priratra.enlibs;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import billing.PurchaseRecord;
import common.AppLogger;
import mb.BillingCode;
import qb.BillingListener;
import qb.BillingResult;
import store.BillingStore;

/**
 * The store's products and the purchase flow. A completed purchase is handed on through the
 * result that getPurchaseResult() last gave; a failed one reaches the billing listeners registered
 * under PURCHASE_CODE.
 */
public class ProductManager {
    public static final int PURCHASE_CODE = 20003;

    private static ProductManager instance;

    private final Map<String, MutableLiveData<String>> prices = new HashMap<>();
    private MutableLiveData<PurchaseRecord> purchaseResult = new MutableLiveData<>();
    private final Map<Integer, List<BillingListener>> listeners = new HashMap<>();

    public static synchronized ProductManager getInstance() {
        if (instance == null) {
            instance = new ProductManager();
        }
        return instance;
    }

    /** The product's price as the store lists it; it stays empty when the store could not list it. */
    public LiveData<String> getPrice(String productId) {
        MutableLiveData<String> price = prices.get(productId);
        if (price == null) {
            price = new MutableLiveData<>();
            prices.put(productId, price);
            try {
                price.setValue(BillingStore.getPrice(productId));
            } catch (BillingStore.StoreException e) {
                AppLogger.logError(e);
            }
        }
        return price;
    }

    /** A new, empty result for each purchase flow, so that no flow sees an earlier purchase. */
    public LiveData<PurchaseRecord> getPurchaseResult() {
        purchaseResult = new MutableLiveData<>();
        return purchaseResult;
    }

    public void purchase(Activity activity, String productId) {
        if (getPrice(productId).getValue() == null) {
            dispatch(PURCHASE_CODE, BillingCode.SKUS_ERR);
            return;
        }
        try {
            purchaseResult.setValue(new PurchaseRecord(productId, BillingStore.purchase(productId)));
        } catch (BillingStore.StoreException e) {
            AppLogger.logError(e);
            dispatch(PURCHASE_CODE, BillingCode.PURCHASE_ERR);
        }
    }

    /** Forgets the listed products, so that the next price or purchase asks the store again. */
    public void reset() {
        prices.clear();
    }

    public void addListener(int code, BillingListener listener) {
        List<BillingListener> registered = listeners.get(code);
        if (registered == null) {
            registered = new ArrayList<>();
            listeners.put(code, registered);
        }
        registered.add(listener);
    }

    public void removeListener(int code, BillingListener listener) {
        List<BillingListener> registered = listeners.get(code);
        if (registered != null) {
            registered.remove(listener);
        }
    }

    private void dispatch(int code, BillingCode billingCode) {
        List<BillingListener> registered = listeners.get(code);
        if (registered == null) {
            return;
        }
        BillingResult result = new BillingResult(billingCode);
        // A listener may unregister itself while it is told.
        for (BillingListener listener : new ArrayList<>(registered)) {
            listener.onResult(result);
        }
    }
}
