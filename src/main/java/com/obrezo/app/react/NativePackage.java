/*
 * Hands React Native the app's one native module, NativeMapModule, and its one view manager,
 * NativeWheelView. MainApplication's host calls both methods with its context, and each call
 * builds new instances.
 */
package com.obrezo.app.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.obrezo.app.react.view.NativeWheelView;

import java.util.Arrays;
import java.util.List;

/** Registers the app's native module and view manager with React Native. */
public class NativePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(new NativeMapModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(new NativeWheelView());
    }
}
