package com.facebook.react.uimanager;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

/** Stand-in for React Native: see README.md. */
public class ThemedReactContext extends ReactContext {
    private final ReactApplicationContext mReactApplicationContext;

    /**
     * getCurrentActivity is not forwarded, unlike React Native, which asks the wrapped context.
     */
    public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
        super(base);
        mReactApplicationContext = reactApplicationContext;
    }

    @Override
    public <T> T getJSModule(Class<T> moduleInterface) {
        return mReactApplicationContext.getJSModule(moduleInterface);
    }
}
