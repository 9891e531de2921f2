package com.facebook.react.uimanager;

/** Stand-in for React Native: see README.md. */
public class IllegalViewOperationException extends RuntimeException {
    public IllegalViewOperationException(String message) {
        super(message);
    }
}
