// Stand-in for React Native's host: creates the React context with the native modules of the
// packages, follows the host activity and lets a caller invoke a module method by name, as the
// JavaScript side would.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.HostPromise;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class ReactInstanceManager {
    private final Context applicationContext;
    private final List<ReactPackage> packages;
    private ReactApplicationContext currentReactContext;

    public ReactInstanceManager(Context applicationContext, List<ReactPackage> packages) {
        this.applicationContext = applicationContext;
        this.packages = packages;
    }

    public List<ReactPackage> getPackages() {
        return packages;
    }

    /** Creates the React context and its modules; the stand-in does it at once. */
    public synchronized void createReactContextInBackground() {
        if (currentReactContext != null) return;
        ReactApplicationContext context = new ReactApplicationContext(applicationContext);
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                context.registerNativeModule(module);
            }
        }
        currentReactContext = context;
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public void onHostResume(Activity activity) {
        createReactContextInBackground();
        currentReactContext.setCurrentActivity(activity);
    }

    public void onHostDestroy(Activity activity) {
        if (currentReactContext != null && currentReactContext.getCurrentActivity() == activity) {
            currentReactContext.setCurrentActivity(null);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (currentReactContext != null) {
            currentReactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        if (currentReactContext != null) {
            currentReactContext.onNewIntent(intent);
        }
    }

    /**
     * Calls the @ReactMethod {@code methodName} of the module named {@code moduleName} with the
     * arguments JavaScript would pass; when the method's last parameter is a Promise, the host
     * appends one and returns it, so that its outcome can be read.
     */
    public HostPromise invoke(String moduleName, String methodName, Object... args) {
        NativeModule module = currentReactContext.getNativeModule(moduleName);
        if (module == null) throw new IllegalArgumentException("No native module " + moduleName);
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || !method.isAnnotationPresent(ReactMethod.class)) continue;
            Class<?>[] types = method.getParameterTypes();
            boolean withPromise = types.length > 0 && types[types.length - 1] == Promise.class;
            if (types.length != args.length + (withPromise ? 1 : 0)) continue;
            HostPromise promise = withPromise ? new HostPromise() : null;
            Object[] callArgs = Arrays.copyOf(args, types.length);
            if (withPromise) callArgs[args.length] = promise;
            try {
                method.invoke(module, callArgs);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                throw new IllegalStateException(cause);
            }
            return promise;
        }
        throw new IllegalArgumentException("No method " + moduleName + "." + methodName);
    }
}
