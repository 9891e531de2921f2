package com.facebook.react.bridge;

/** Stand-in for React Native: see README.md. */
public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }
}
