package com.obrezo.app.activity;

import android.app.Activity;
import android.widget.Toast;

public class BaseActivity extends Activity {

    protected void showToast(String text) {
        // Call from a thread with a Looper, such as the main thread.
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /** Leaves the app: this activity and those below it in its task. */
    protected void exit() {
        finishAffinity();
    }
}
