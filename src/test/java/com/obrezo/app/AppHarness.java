/*
 * Lets Robolectric tests drive the real app. startApp builds MainActivity through setup, which
 * also fires ServerSync's start-up calls, and host and module reach the registered React Native
 * pieces through the application. awaitServerCalls and Answer let a test wait for network work and
 * read what a bridge method resolved.
 */
package com.obrezo.app;

import android.app.Activity;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.obrezo.app.react.NativeMapModule;
import com.obrezo.app.utils.ServerSync;

import org.robolectric.Robolectric;

import java.util.Map;

/** Starts the app, and plays the JavaScript side's part. */
public class AppHarness {

    public static MainActivity startApp() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static ReactNativeHost host(Activity activity) {
        return ((ReactApplication) activity.getApplication()).getReactNativeHost();
    }

    public static NativeMapModule module(Activity activity) {
        return (NativeMapModule) host(activity).getNativeModule("NativeMapModule");
    }

    /** Waits for the start-up calls and the download. */
    public static void awaitServerCalls() throws InterruptedException {
        // Polls every 20 ms, at most 500 times (about 10 s), and returns once ServerSync.CLIENT
        // has no running call.
        for (int i = 0; i < 500 && ServerSync.CLIENT.dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(20);
        }
    }

    /** A promise as the JavaScript side holds it. */
    public static class Answer implements Promise {
        /**
         * Holds the last outcome; a reject stores the Throwable itself, so tests check it with
         * instanceof.
         */
        public Object value;

        @Override
        public void resolve(Object value) {
            this.value = value;
        }

        @Override
        public void reject(Throwable throwable) {
            value = throwable;
        }

        public Map<String, Object> map() {
            // Only works after a resolve with a WritableMap; after a reject, the cast throws.
            return ((WritableMap) value).toHashMap();
        }
    }
}
