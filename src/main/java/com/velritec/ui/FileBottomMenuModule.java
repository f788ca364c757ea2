/*
 * React Native module, registered as FileBottomMenuModule, that opens the file menu sheet or the
 * VIP dialog on the current activity. Each call's Promise is resolved with the user's choice. The
 * sheet and dialog are created on first use and reused for later calls.
 */
package com.velritec.ui;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.priratra.globallibs.ui.UiUtils;
import common.AppLogger;

public class FileBottomMenuModule  extends ReactContextBaseJavaModule {

    public static final String TAG = "FileBottomMenuModule";
    /**
     * Static, so the context of the most recently constructed module is shared by all instances.
     */
    private static ReactApplicationContext context;
    FileMenuSheet filemenu;
    VipDialog vipdialog;

    public FileBottomMenuModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @ReactMethod
    public void showMenu(String title, ReadableArray items, Promise promise) {
        // 把 ReadableArray 转换为 int[]
        int length = items.size();
        // Entries are the 1-based menu positions that the sheet hides.
        int[] nums = new int[length];
        for (int i = 0; i < length; i++) {
            nums[i] = items.getInt(i);
        }

        if (filemenu == null) {
            filemenu = new FileMenuSheet();
        }

        filemenu.showWithItems(context.getCurrentActivity(), title, nums, s -> {
            promise.resolve(s);
        });
    }

    public static void resolveInteger(Promise promise, Integer pos) {
        promise.resolve(pos);
    }

    @ReactMethod
    public void showVip(boolean showRestore, Promise promise) {
        AppLogger.log("... showVip ...");
        if (UiUtils.isRapidClick()) {
            // -1 tells the JavaScript side that the tap was ignored as a rapid repeat.
            promise.resolve(-1);
            return;
        }
        if (vipdialog == null) {
            vipdialog = new VipDialog();
        }
        // Resolves with the dialog's result code: 1 when dismissed, 2 for restore, 100 after a
        // purchase.
        vipdialog.showVipDialog(context.getCurrentActivity(), showRestore, new PromiseCallback(promise));
    }

    @NonNull
    @Override
    public String getName() {
        return TAG;
    }
}
