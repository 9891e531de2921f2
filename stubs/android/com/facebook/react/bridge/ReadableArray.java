package com.facebook.react.bridge;

/** Stand-in for React Native: see README.md. */
public interface ReadableArray {
    int size();

    String getString(int index);
}
