/*
 * Exposes to JavaScript, as ServiceModule, setup calls that load account and user JSON into the
 * AccountManager singleton and set or clear the credential kept by AppConfig. Both init methods
 * parse first, store only when parsing succeeded, and then resolve their promise with true or
 * false.
 */
package com.velritec.libs;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import app.AppConfig;
import common.AppLogger;

import app.remote.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

import model.Account;
import model.UserInfo;

public class ServiceModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;

    public ServiceModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "ServiceModule";
    }


    @ReactMethod
    public void initCfg(String accJson, Promise promise) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(accJson);
        } catch (JSONException e) {
            AppLogger.logError(e);
        }
        // jsonObj stays null only when parsing threw, so malformed JSON is logged and resolves
        // false instead of rejecting the promise.
        if (jsonObj == null) {
            promise.resolve(false);
            return;
        }
        Account acc = new Account(jsonObj);
        AccountManager.getInstance().setAccount(acc);
        promise.resolve(true);
    }

    /**
     * 初始化用户信息
     */
    @ReactMethod
    public void initUInfo(String userJson, Promise promise) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(userJson);
        } catch (JSONException e) {
            AppLogger.logError(e);
        }
        // As in initCfg, the stored user info is replaced only after a successful parse.
        if (jsonObj == null) {
            promise.resolve(false);
            return;
        }
        UserInfo uinfo = new UserInfo(jsonObj);
        AccountManager.getInstance().setUserInfo(uinfo);
        promise.resolve(true);
    }

    /**
     * No promise is taken, so JavaScript gets no signal once the credential has been stored.
     */
    @ReactMethod
    public void setCredential(int cid, String data) {
        AppConfig.setCredential(cid, data);
    }

    @ReactMethod
    public void clearCredential() {
        AppConfig.clearCredential();
    }
}
