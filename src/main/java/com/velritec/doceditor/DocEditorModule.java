/*
 * Exposes a native module named DocEditorModule to the React Native JavaScript side. It starts
 * DocEditor2Activity with a JSON params string, and it reads or clears the last-opened document
 * session held by ImagePicker.
 */
package com.velritec.doceditor;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;

import editor.ImagePicker;

public class DocEditorModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext reactContext;

    public DocEditorModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "DocEditorModule";
    }

    // 清空上次打开的文档
    @ReactMethod
    public void clearLastSession(Promise promise) {
        ImagePicker.clear();
        promise.resolve(null);
    }

    // 获取上次打开的文档
    @ReactMethod
    public void getLastSession(Promise promise) {
        // Resolves null when getLastSession gives null; otherwise resolves its first four strings,
        // in order, as a JavaScript array.
        String[] lastSession = ImagePicker.getLastSession();

        if (lastSession == null) {
            promise.resolve(null);
        } else {
            WritableArray params = Arguments.createArray();
            params.pushString(lastSession[0]);
            params.pushString(lastSession[1]);
            params.pushString(lastSession[2]);
            params.pushString(lastSession[3]);
            promise.resolve(params);
        }
    }

    @ReactMethod
    public void openEditor(String params) {
        // The params string is passed on unparsed, and DocEditor2Activity.parseIntentParams
        // validates it. startActivity is posted to the current activity's UI thread.
        Activity activity = getCurrentActivity();
        Intent intent = new Intent(activity, DocEditor2Activity.class);
        intent.putExtra("params", params);
        activity.runOnUiThread(() -> activity.startActivity(intent));
    }
}
