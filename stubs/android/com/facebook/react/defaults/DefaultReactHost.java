// Stand-in for React Native's host: the ReactHost built from a ReactNativeHost, sharing its instance
// manager.
package com.facebook.react.defaults;

import android.content.Context;

import com.facebook.react.ReactHost;
import com.facebook.react.ReactNativeHost;

public final class DefaultReactHost {
    private DefaultReactHost() {}

    public static ReactHost getDefaultReactHost(Context context, ReactNativeHost reactNativeHost) {
        return () -> reactNativeHost.getReactInstanceManager().getCurrentReactContext();
    }
}
