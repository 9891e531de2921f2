package com.facebook.react;

/** Stand-in for React Native: see README.md. */
public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
