package com.facebook.react.uimanager;

import android.view.View;

/** Stand-in for React Native: see README.md. */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
