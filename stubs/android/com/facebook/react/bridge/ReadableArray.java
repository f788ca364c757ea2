// Stand-in for React Native's host: an array that JavaScript passed.
package com.facebook.react.bridge;

public interface ReadableArray {
    int size();

    int getInt(int index);
}
