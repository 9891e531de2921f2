package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stand-in for AndPermission 1.x: see README.md. */
public class Request {
    private final Context mContext;
    private final List<String> mPermissions = new ArrayList<>();
    private int mRequestCode;
    private RationaleListener mRationaleListener;
    private PermissionListener mListener;

    Request(Context context) {
        mContext = context;
    }

    public Request requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public Request permission(String[]... groups) {
        for (String[] group : groups) {
            mPermissions.addAll(Arrays.asList(group));
        }
        return this;
    }

    public Request rationale(RationaleListener listener) {
        mRationaleListener = listener;
        return this;
    }

    public Request callback(PermissionListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Only rechecks grants, here and on resume; AndPermission shows the system request dialog for
     * denied permissions before calling back.
     */
    public void start() {
        final List<String> denied = AndPermission.notHeld(mContext, mPermissions);
        if (!denied.isEmpty() && mRationaleListener != null && shouldShowRationale(denied)) {
            mRationaleListener.showRequestPermissionRationale(mRequestCode, new Rationale() {
                @Override
                public void cancel() {
                    mListener.onFailed(mRequestCode, denied);
                }

                @Override
                public void resume() {
                    report(AndPermission.notHeld(mContext, mPermissions));
                }
            });
        } else {
            report(denied);
        }
    }

    private void report(List<String> denied) {
        if (denied.isEmpty()) {
            mListener.onSucceed(mRequestCode, mPermissions);
        } else {
            mListener.onFailed(mRequestCode, denied);
        }
    }

    private boolean shouldShowRationale(List<String> denied) {
        if (mContext instanceof Activity) {
            for (String permission : denied) {
                if (((Activity) mContext).shouldShowRequestPermissionRationale(permission)) {
                    return true;
                }
            }
        }
        return false;
    }
}
