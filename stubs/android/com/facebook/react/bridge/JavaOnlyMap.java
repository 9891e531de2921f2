package com.facebook.react.bridge;

import java.util.HashMap;

/** Stand-in for React Native: see README.md. */
public class JavaOnlyMap extends HashMap<String, Object> implements WritableMap {
    @Override
    public void putString(String key, String value) {
        put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        // Stored as Integer; React Native's JavaOnlyMap stores Double.
        put(key, value);
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(this);
    }
}
