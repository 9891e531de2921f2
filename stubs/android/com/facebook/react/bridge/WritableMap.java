package com.facebook.react.bridge;

import java.util.HashMap;

/** Stand-in for React Native: see README.md. */
public interface WritableMap {
    void putString(String key, String value);

    void putInt(String key, int value);

    HashMap<String, Object> toHashMap();
}
