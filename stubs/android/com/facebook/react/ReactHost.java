// Stand-in for React Native's host: the host of the new architecture; here it serves the same
// React context as the instance manager.
package com.facebook.react;

import com.facebook.react.bridge.ReactContext;

public interface ReactHost {
    ReactContext getCurrentReactContext();
}
