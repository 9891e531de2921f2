package com.yanzhenjie.permission;

import android.Manifest;

/** Stand-in for AndPermission 1.x: see README.md. */
public final class Permission {
    public static final String[] CAMERA = {Manifest.permission.CAMERA};
    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
}
