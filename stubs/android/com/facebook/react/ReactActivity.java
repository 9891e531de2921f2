package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

/** Stand-in for React Native: see README.md. */
public abstract class ReactActivity extends Activity {
    /**
     * Rebuilds the context on each create, unlike React Native.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ReactApplication) getApplication()).getReactNativeHost().start(this);
    }
}
