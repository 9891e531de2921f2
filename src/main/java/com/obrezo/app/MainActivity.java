/*
 * A React Native activity that, each time it is created, also fires the server start-up calls of
 * ServerSync.
 */
package com.obrezo.app;

import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.obrezo.app.utils.ServerSync;

public class MainActivity extends ReactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServerSync.start(this);
    }
}
