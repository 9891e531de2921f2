package com.facebook.react.uimanager;

import android.view.View;

/** Stand-in for React Native: see README.md. */
public abstract class ViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);
}
