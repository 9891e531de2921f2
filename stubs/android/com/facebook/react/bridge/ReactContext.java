package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stand-in for React Native: see README.md. Calls to JavaScript are kept: method name, arguments. */
public class ReactContext extends ContextWrapper {
    private final List<List<Object>> mJSCalls = new ArrayList<>();
    private Activity mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    /**
     * Only stores the activity; React Native also holds it weakly and calls lifecycle listeners.
     */
    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public <T> T getJSModule(Class<T> moduleInterface) {
        return moduleInterface.cast(Proxy.newProxyInstance(moduleInterface.getClassLoader(),
                new Class<?>[]{moduleInterface}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        List<Object> call = new ArrayList<>();
                        call.add(method.getName());
                        call.addAll(Arrays.asList(args));
                        mJSCalls.add(call);
                        return null;
                    }
                }));
    }

    public List<List<Object>> getJSCalls() {
        return mJSCalls;
    }
}
