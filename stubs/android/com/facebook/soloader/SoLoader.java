// Stand-in for SoLoader: React Native's native libraries exist for Android ABIs only, and the served
// SoLoader does not start under Robolectric (no native library directory), so there is nothing to load.
package com.facebook.soloader;

import android.content.Context;

public final class SoLoader {
    private SoLoader() {}

    public static void init(Context context, boolean nativeExopackage) {}
}
