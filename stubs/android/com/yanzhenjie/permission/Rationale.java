package com.yanzhenjie.permission;

/** Stand-in for AndPermission 1.x: see README.md. */
public interface Rationale {
    void cancel();

    void resume();
}
