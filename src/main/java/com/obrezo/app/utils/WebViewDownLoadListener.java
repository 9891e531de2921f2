package com.obrezo.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.DownloadListener;

/** Hands a page's download to the system, which picks the app that fetches it. */
public class WebViewDownLoadListener implements DownloadListener {
    private final Activity mActivity;

    public WebViewDownLoadListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Only the url is passed on; the other download details are dropped.
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
