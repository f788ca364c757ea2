package com.lorrilia;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactApplication;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.priratra.enlibs.AdApplication;
import com.velritec.fileext.ShareFileModule;
import com.velritec.libs.DDSTARModule;

import app.AppConfig;
import app.remote.GoogleSignInManager;
import app.fragments.PermissionListFragment;

/**
 * The React activity of the app: it shows the JavaScript app, hands it shared files and activity
 * results, and shows the app-open ad on start.
 */
public class MainActivity extends ReactActivity {
    /** How many 100 ms polls the app-open ad is waited for on start. */
    private static final int OPEN_AD_RETRIES = 30;

    public static DeviceEventManagerModule.RCTDeviceEventEmitter getEventEmitter() {
        return ((ReactApplication) AppConfig.appContext).getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
    }

    @Override
    protected String getMainComponentName() {
        return "lorrilia";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareFileModule.receiveActionSend(getIntent());
        DDSTARModule.openAdIsFinished = false;
        ((AdApplication) getApplication()).showAdWithRetry(this, OPEN_AD_RETRIES,
                result -> DDSTARModule.openAdIsFinished = true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        ShareFileModule.receiveActionSend(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The manager hands sign-in results on to GoogleSignInHelper, its login helper.
        GoogleSignInManager.getInstance().onActivityResult(requestCode, resultCode, data);
        PermissionListFragment.handleActivityResult(this, requestCode, resultCode, data);
    }
}
