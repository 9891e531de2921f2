/*
 * Small helpers for the activities and the server start-up: an analytics event, a dialog holding
 * only a spinner, a read of manifest meta-data, and a check of the GPS switch.
 */
package com.obrezo.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.widget.ProgressBar;

import com.avos.avoscloud.AVAnalytics;

public class Utility {

    public static void doAVEvent(Context context, String event, String value) {
        AVAnalytics.onEvent(context, event, value);
    }

    public static Dialog createProgressDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        return dialog;
    }

    /** The value of a manifest meta-data, or "" when there is none. */
    public static String getMetaDataFromApp(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle, a missing key, or a value that isn't a string all give
            // null here, and so "".
            String value = info.metaData == null ? null : info.metaData.getString(key);
            return value == null ? "" : value;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The same lookup as getMetaDataFromApp under another name.
     */
    public static String getSourceValue(Context context, String key) {
        return getMetaDataFromApp(context, key);
    }

    public static boolean checkGPSEnable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts; network location being on does not make this true.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
