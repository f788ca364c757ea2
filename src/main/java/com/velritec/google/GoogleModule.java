/*
 * Bridges Google sign-in, VIP status and purchase syncing to JavaScript. Each method settles its
 * promise by resolving and never by rejecting, so failures reach JavaScript as null or false.
 * googleLogin turns the sign-in callback into a JSON string. syncPurchases passes the queried
 * purchase records to VipManager before it reports success.
 */
package com.velritec.google;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.priratra.enlibs.GoogleSignInHelper;
import com.priratra.enlibs.PurchaseManager;

import java.util.List;

import common.AppLogger;

import login.LoginClient;

import vip.VipManager;

import org.json.JSONException;
import org.json.JSONObject;

import billing.PurchaseRecord;

import callbacks.ResultCallback;

public class GoogleModule extends ReactContextBaseJavaModule {

    public GoogleModule(@Nullable ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "GoogleModule";
    }

    @ReactMethod
    public void googleLogin(Promise promise) {
        // The activity that is current at call time is read once and handed to the sign-in helper.
        Activity activity = getReactApplicationContext().getCurrentActivity();
        // This static flag is set before every sign-in, so the helper asks for the email and the
        // profile on each call.
        GoogleSignInHelper.requestEmailAndProfile = true;
        GoogleSignInHelper.getInstance().login(activity, AppLogger.getServerClientId(), new LoginClient.Callback() {
            @Override
            public void onSuccess(String googleid, String username, String email) {
                // Resolves a JSON string rather than a bridge map, shaped {"googleid": ...,
                // "user": {"name": ..., "email": ...}}, so JavaScript has to parse it.
                try {
                    JSONObject user = new JSONObject();
                    user.put("name", username);
                    user.put("email", email);
                    JSONObject response = new JSONObject();
                    response.put("googleid", googleid);
                    response.put("user", user);
                    promise.resolve(response.toString());
                } catch (JSONException e) {
                    AppLogger.logError(e);
                    promise.resolve(null);
                }
            }

            @Override
            public void onFailure(int rcDenial) {
                // The denial code is dropped, and only null reaches JavaScript.
                promise.resolve(null);
            }
        });
    }

    @ReactMethod
    public void init(Promise promise) {
        // Resolves true as soon as VipManager.init(null) returns.
        VipManager.init(null);
        promise.resolve(true);
    }

    @ReactMethod
    public void isVIP(Promise promise) {
        promise.resolve(VipManager.isVip());
    }

    @ReactMethod
    public void syncPurchases(Promise promise) {
        PurchaseManager.getInstance().queryPurchases(new ResultCallback<List<PurchaseRecord>>() {
            @Override
            public void onSuccess(List<PurchaseRecord> data) {
                // The records are applied to VipManager first, and only then does the promise
                // resolve true.
                VipManager.applyPurchases(data);
                promise.resolve(true);
            }

            @Override
            public void onFailure(Object error) {
                // A failed query resolves false instead of rejecting.
                promise.resolve(false);
            }
        });
    }
}
