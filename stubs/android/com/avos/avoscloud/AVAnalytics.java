package com.avos.avoscloud;

import android.content.Context;
import android.util.Log;

/** Stand-in for LeanCloud analytics, which is not served: each event is written to the log. */
public class AVAnalytics {
    public static void onEvent(Context context, String eventId, String tag) {
        Log.i("AVAnalytics", eventId + ": " + tag);
    }
}
