/*
 * Supplies the React Native host for the whole app: it registers NativePackage, keeps developer
 * support off through BuildConfig.DEBUG, and picks the JS bundle from the path that ServerSync
 * stores in Config.
 */
package com.obrezo.app;

import android.app.Application;
import android.text.TextUtils;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.obrezo.app.react.NativePackage;
import com.obrezo.app.utils.Config;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return BuildConfig.DEBUG;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(new NativePackage());
        }

        // A bundle downloaded at start-up replaces the one packed in the app from the next start on.
        @Override
        protected String getJSBundleFile() {
            String path = Config.getInstance(MainApplication.this).getJsBundlePath();
            // An empty or absent path becomes null, and React Native then loads the bundle packed
            // in the app's assets.
            return TextUtils.isEmpty(path) ? null : path;
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
