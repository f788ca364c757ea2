// Stand-in for React Native's host: the answer a module gives to a JavaScript call.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(Throwable throwable, WritableMap userInfo);
}
