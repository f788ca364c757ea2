// Stand-in for React Native's host: an interface whose calls go to JavaScript.
package com.facebook.react.bridge;

public interface JavaScriptModule {}
