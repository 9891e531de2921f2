package com.facebook.react.bridge;

/** Stand-in for React Native: see README.md. */
public class JSApplicationIllegalArgumentException extends RuntimeException {
    public JSApplicationIllegalArgumentException(String message) {
        super(message);
    }
}
