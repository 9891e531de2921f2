package com.yanzhenjie.permission;

/** Stand-in for AndPermission 1.x: see README.md. */
public interface RationaleListener {
    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
