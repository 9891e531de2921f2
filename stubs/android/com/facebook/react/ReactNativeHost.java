package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for React Native: see README.md. It runs no JavaScript. */
public abstract class ReactNativeHost {
    private final Map<String, NativeModule> mModules = new HashMap<>();
    private final Map<String, ViewManager> mViewManagers = new HashMap<>();
    private ReactApplicationContext mReactContext;

    /**
     * Application is dropped; React Native's host keeps it for getApplication.
     */
    protected ReactNativeHost(Application application) {
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();

    protected String getJSBundleFile() {
        return null;
    }

    void start(Activity activity) {
        mReactContext = new ReactApplicationContext(activity);
        mReactContext.onHostResume(activity);
        for (ReactPackage reactPackage : getPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(mReactContext)) {
                // Repeated names replace earlier modules here; React Native throws unless the
                // module allows overriding.
                mModules.put(module.getName(), module);
            }
            for (ViewManager manager : reactPackage.createViewManagers(mReactContext)) {
                mViewManagers.put(manager.getName(), manager);
            }
        }
        String bundle = getJSBundleFile();
        Log.i("ReactNativeHost", "JS bundle: " + (bundle == null ? "packed in the app" : bundle));
    }

    public ReactApplicationContext getReactContext() {
        return mReactContext;
    }

    public NativeModule getNativeModule(String name) {
        return mModules.get(name);
    }

    public ViewManager getViewManager(String name) {
        return mViewManagers.get(name);
    }
}
