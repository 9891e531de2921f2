package com.facebook.react.bridge;

/** Stand-in for React Native: see README.md. */
public interface Promise {
    void resolve(Object value);

    void reject(Throwable throwable);
}
