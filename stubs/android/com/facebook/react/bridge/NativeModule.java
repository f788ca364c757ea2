// Stand-in for React Native's host (it cannot run on a JVM): a native module as the host knows it.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
