package vip;

import android.content.Context;
import android.content.SharedPreferences;

import com.priratra.enlibs.PurchaseManager;

import java.util.List;

import app.AppConfig;
import billing.PurchaseRecord;
import callbacks.ResultCallback;

/**
 * The user's VIP state, fed by purchases and kept across runs.
 */
public final class VipManager {
    private static final String PREFS = "vip";

    private VipManager() {}

    /**
     * Brings the kept state up to date with the purchases the store holds; the callback, when
     * given, is told the state. When the store does not answer, the kept state stays.
     */
    public static void init(ResultCallback<Boolean> callback) {
        PurchaseManager.getInstance().queryPurchases(new ResultCallback<List<PurchaseRecord>>() {
            @Override
            public void onSuccess(List<PurchaseRecord> purchases) {
                applyPurchases(purchases);
                if (callback != null) callback.onSuccess(isVip());
            }

            @Override
            public void onFailure(Object error) {
                if (callback != null) callback.onFailure(error);
            }
        });
    }

    public static boolean isVip() {
        return prefs().getBoolean("vip", false);
    }

    /** The user is VIP while the store holds a purchase. */
    public static void applyPurchases(List<PurchaseRecord> purchases) {
        prefs().edit().putBoolean("vip", !purchases.isEmpty()).apply();
    }

    public static void savePurchase(PurchaseRecord purchase) {
        prefs().edit().putBoolean("vip", true).apply();
    }

    private static SharedPreferences prefs() {
        return AppConfig.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
