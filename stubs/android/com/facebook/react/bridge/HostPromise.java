// Stand-in for React Native's host: the promise the host hands to a module method; it keeps the
// outcome so that the caller (the JavaScript side's part) can read it.
package com.facebook.react.bridge;

public class HostPromise implements Promise {
    public boolean settled;
    public boolean resolved;
    public Object value;
    public String code;
    public String message;
    public Throwable throwable;

    @Override
    public synchronized void resolve(Object value) {
        if (settled) return;
        settled = true;
        resolved = true;
        this.value = value;
    }

    @Override
    public synchronized void reject(String code, String message) {
        if (settled) return;
        settled = true;
        this.code = code;
        this.message = message;
    }

    @Override
    public synchronized void reject(Throwable throwable, WritableMap userInfo) {
        if (settled) return;
        settled = true;
        this.throwable = throwable;
        this.value = userInfo;
    }
}
