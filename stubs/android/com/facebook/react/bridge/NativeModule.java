package com.facebook.react.bridge;

/** Stand-in for React Native: see README.md. */
public interface NativeModule {
    String getName();
}
