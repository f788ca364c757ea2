// Stand-in for React Native's host: the autolinked packages. No library is linked in this build.
package com.facebook.react;

import java.util.ArrayList;

public class PackageList {
    public PackageList(ReactNativeHost reactNativeHost) {}

    public ArrayList<ReactPackage> getPackages() {
        return new ArrayList<>();
    }
}
