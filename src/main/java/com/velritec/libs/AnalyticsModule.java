/*
 * Forwards analytics events to AppLogger, both from JavaScript and from native code. JavaScript
 * calls onEvent for a bare event name, or onEventWithMap, which flattens a bridge map into string
 * key/value pairs. Native code calls the static sendEvent, which has no module instance and so
 * takes the application context from AppConfig.
 */
package com.velritec.libs;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

import java.util.HashMap;
import java.util.Map;

import app.AppConfig;
import common.AppLogger;

public class AnalyticsModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext context;

    public AnalyticsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        // JavaScript reaches this module under this name, not under the class name.
        return "UMAnalyticsModule";
    }

    @ReactMethod
    public void onEvent(String eventName) {
        AppLogger.recordSimpleEvent(context, eventName);
    }

    // 有map参数的事件
    @ReactMethod
    public void onEventWithMap(String eventName, ReadableMap map) {
        // Each value becomes a string: booleans turn into "true" or "false", strings stay as they
        // are, and arrays and nested maps use toString. A null value matches none of the branches,
        // so its key is left out.
        Map<String, String> data = new HashMap<>();
        ReadableMapKeySetIterator iterator = map.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            if (ReadableType.Array == map.getType(key)) {
                data.put(key, map.getArray(key).toString());
            } else if (ReadableType.Boolean == map.getType(key)) {
                data.put(key, String.valueOf(map.getBoolean(key)));
            } else if (ReadableType.Number == map.getType(key)) {
                // getInt truncates the number, so 2.7 is recorded as "2".
                data.put(key, String.valueOf(map.getInt(key)));
            } else if (ReadableType.String == map.getType(key)) {
                data.put(key, map.getString(key));
            } else if (ReadableType.Map == map.getType(key)) {
                data.put(key, map.getMap(key).toString());
            }
        }
        AppLogger.recordEvent(context, eventName, data);
    }

    public static void sendEvent(String event, String type) {
        AppLogger.log("sendEvent : " + event + " = " + type);

        Map<String, String> data = new HashMap<>();
        // The second argument is stored under the fixed key "type", so
        // sendEvent("open_external_file", uri) records {type: uri}.
        data.put("type", type);
        AppLogger.recordEvent(AppConfig.appContext, event, data);
    }
}
