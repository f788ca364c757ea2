/*
 * Gives JavaScript a single HTTP entry point, Request, backed by one HttpClient that is created
 * and initialized with the module. Request picks GET or POST by the method name and hands the
 * promise to a helper. The helper resolves it with the response body string, or rejects it with
 * the ApiError's numeric code as text and the error's string form.
 */
package com.velritec.net;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import callbacks.ResultCallback;

import http.HttpClient;

import model.ApiError;

public class HttpModule extends ReactContextBaseJavaModule {

    /**
     * This one client serves every request made through this module instance.
     */
    private HttpClient client = new HttpClient();

    public HttpModule(ReactApplicationContext reactContext) {
        super(reactContext);
        client.initialize();
    }

    @Override
    public String getName() {
        return "HttpModule";
    }

    private void httpGet(String url, Promise promise) {
        this.client.get(url, new ResultCallback<String>() {
            @Override
            public void onFailure(Object err) {
                // The failure object is cast to ApiError, so the client has to report errors as
                // that type; a code of 404 becomes the reject code "404".
                ApiError apiError = (ApiError) err;
                promise.reject(Integer.toString(apiError.code), apiError.toString());
            }

            @Override
            public void onSuccess(String data) {
                promise.resolve(data);
            }
        });
    }

    private void httpPost(String url, ReadableMap parameters, Promise promise) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Every parameter is flattened with toString; a JavaScript number arrives as a Double, so
        // 5 is sent as "5.0".
        Iterator<Map.Entry<String, Object>> it = parameters.getEntryIterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> item = it.next();
            params.put(item.getKey(), item.getValue().toString());
        }
        this.client.post(url, params, new ResultCallback<String>() {
            @Override
            public void onFailure(Object err) {
                ApiError e = (ApiError) err;
                promise.reject(Integer.toString(e.code), e.toString());
            }

            @Override
            public void onSuccess(String data) {
                promise.resolve(data);
            }
        });
    }

    @ReactMethod
    public void Request(String method, String url, ReadableMap parameters, Promise promise) {
        // Matching ignores case, so "GET" and "get" both reach httpGet, and the parameters are not
        // used for a GET.
        if (method.equalsIgnoreCase("get")) {
            httpGet(url, promise);
            return;
        }
        if (method.equalsIgnoreCase("post")) {
            httpPost(url, parameters, promise);
            return;
        }
        // Any other method, such as "PUT", rejects with code "100".
        promise.reject("100", "err format");
    }
}
