package com.yanzhenjie.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for AndPermission 1.x: see README.md. */
public class AndPermission {

    public static Request with(Context context) {
        return new Request(context);
    }

    public static boolean hasPermission(Context context, List<String> permissions) {
        return notHeld(context, permissions).isEmpty();
    }

    /**
     * Asks the context directly; AndPermission counts every permission as held before Android 6.
     */
    static List<String> notHeld(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * requestCode is ignored here; AndPermission opens the settings page for a result under that
     * code.
     */
    public static AlertDialog defaultSettingDialog(Context context, int requestCode) {
        return defaultSettingDialog(context);
    }

    /** Its button opens the app's system settings page. */
    public static AlertDialog defaultSettingDialog(final Context context) {
        return new AlertDialog.Builder(context)
                .setMessage("Allow the permission in the app's settings.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }

    public static AlertDialog rationaleDialog(Context context, final Rationale rationale) {
        return new AlertDialog.Builder(context)
                .setMessage("The app needs this permission.")
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rationale.resume();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rationale.cancel();
                    }
                })
                .create();
    }
}
