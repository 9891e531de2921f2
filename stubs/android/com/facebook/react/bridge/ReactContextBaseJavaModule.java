package com.facebook.react.bridge;

import android.app.Activity;

/** Stand-in for React Native: see README.md. */
public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext mReactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        mReactApplicationContext = reactContext;
    }

    /**
     * Lacks React Native's getReactApplicationContext, so subclasses can't reach that context.
     */
    protected final Activity getCurrentActivity() {
        return mReactApplicationContext.getCurrentActivity();
    }
}
