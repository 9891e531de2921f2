/*
 * Shows a web page in the SDK WebView, set up from Intent extras that give the URL, the first
 * title, whether to hide the close button and whether to hide the whole header. onCreate reads the
 * extras, builds the views, configures the WebView and starts the load, then creates the two-stage
 * progress-bar animators, which the chrome client's progress callbacks drive. When a page asks for
 * a file upload, the callback is stored, camera and storage permission is requested, and a bottom
 * dialog offers the camera or the gallery. onActivityResult then hands the chosen URI back through
 * whichever callback is pending. The back button and back key step through WebView history before
 * closing, and with no header a second back press within two seconds exits.
 */
package com.obrezo.app.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obrezo.app.R;
import com.obrezo.app.utils.Utility;
import com.obrezo.app.utils.WebViewDownLoadListener;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.util.List;

public class WebActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "WebActivity";
    private static final boolean DEBUG = false;

    /**
     * Intent extra keys read in onCreate; the no-header flag also switches the back key to the
     * double-press exit rule once history runs out.
     */
    public static final String WEB_URL = "WEB_URL";
    public static final String WEB_TITLE = "WEB_TITLE";
    public static final String WEB_HIDECLOSE = "WEB_HIDECLOSE";
    public static final String WEB_NOHEADER = "WEB_NOHEADER";

    /**
     * Window in milliseconds for the double-press exit in onKeyDown: a second back press within
     * 2000 ms of the first exits.
     */
    private static final int EXIT_WAIT_TIME = 2 * 1000;

    /**
     * Time of the last press that armed the exit window; starting at 0 means the first press
     * always arms it, since now minus 0 exceeds 2000.
     */
    private long mExitStartTime = 0;

    private String mUrl;
    private String mTitle;
    private TextView titleView;
    /**
     * Subfolder under external storage, used by getCacheDirectory only below FROYO.
     */
    private static final String DEFAULT_DIR = "/data/com.stdk.temp/";
    /**
     * Camera output file name; takePicture writes to it and onActivityResultAboveL reports it when
     * the camera result has no Intent.
     */
    private static final String PICTURE_NAME = "webpictemp.jpg";
    /**
     * Pending upload callbacks, the single-URI one from openFileChooser and the array one from
     * onShowFileChooser; each is set when the page asks for a file and cleared to null after a
     * result is delivered.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Request code shared by the camera and gallery Intents, so onActivityResult handles both in
     * one branch.
     */
    public static final int SYSFILECHOOSER_RESULTCODE = 0x1001;
    /**
     * Built on the first showPickDialog call and reused after that.
     */
    Dialog mPickDialog;
    private Dialog mProgressView;
    public WebView mWebView;
    private ProgressBar mLoadingProgress;
    private ValueAnimator mProgressPreAnim;
    private ValueAnimator mProgressSecAnim;
    /**
     * Top of the first progress stage; the second stage creeps from here to MAX_PROGRESS - 1 (99)
     * while the page keeps loading.
     */
    public static int VR_PROGRESS = 90;
    private int MAX_PROGRESS = 100;
    /**
     * Last progress reported by the WebView; the animators compare it with MAX_PROGRESS to decide
     * when to finish the bar and hide it.
     */
    private int mCurrentProgress = 0;

    private boolean mNoHeader = false;

    public static final int GPS_PERMISSION_RETCODE = 9005;
    public static final int GPS_SWITCH_RETCODE = 9006;
    private static final int PERMISSION_CODE = 1;
    private static final int PROGRESS_FINISHED = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        mUrl = getIntent().getStringExtra(WEB_URL);
        mTitle = getIntent().getStringExtra(WEB_TITLE);
        boolean hideClose = getIntent().getBooleanExtra(WEB_HIDECLOSE, false);
        mNoHeader = getIntent().getBooleanExtra(WEB_NOHEADER, false);
        initViews(hideClose);
        initWebView();
        initProgressAnim();
        // With no header, the analytics event carries a fixed label and the package name instead
        // of the title.
        if(mNoHeader){
            Utility.doAVEvent(this, "新版本纯H5打包统计", getPackageName().trim());
        }else{
            Utility.doAVEvent(this, mTitle, "");
        }
    }

    private void initViews(boolean hideclose) {
        findViewById(R.id.web_back).setOnClickListener(this);
        findViewById(R.id.web_close).setOnClickListener(this);
        if (hideclose) {
            findViewById(R.id.web_close).setVisibility(View.GONE);
        }
        if(mNoHeader){
            findViewById(R.id.web_header).setVisibility(View.GONE);
        }
        titleView = findViewById(R.id.web_title);

        // Holds the extra's title until onReceivedTitle replaces it with the page's own title.
        titleView.setText(mTitle);

        mProgressView = Utility.createProgressDialog(this);
        mWebView = findViewById(R.id.web_webview);
        mLoadingProgress = findViewById(R.id.web_progress);
    }

    private void initWebView() {
        // JavaScript is on, while app cache off plus LOAD_NO_CACHE send each load to the network;
        // DOM storage and databases stay enabled for page state.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setSupportMultipleWindows(false);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setSaveFormData(true);
        // From HONEYCOMB on, pinch zoom works but the on-screen zoom buttons are hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.getSettings().setDisplayZoomControls(false);
        } else {
            mWebView.getSettings().setBuiltInZoomControls(false);
        }
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Wide viewport together with overview mode opens pages zoomed out to the screen width.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.requestFocus();
        mWebView.setWebViewClient(new DefaultWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback geolocationPermissionsCallback) {
                super.onGeolocationPermissionsShowPrompt(origin, geolocationPermissionsCallback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Restarts the bar on the first report or when the new value does not exceed the
                // last, which marks a fresh load; e.g. last 100 then new 10 restarts, last 40 then
                // new 70 only records 70.
                if (mCurrentProgress == 0 || (mCurrentProgress > 0 && newProgress <= mCurrentProgress)) {
                    startLoadingPage();
                }
                mCurrentProgress = newProgress;
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleView.setText(title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                // Keeps the array callback for onActivityResult and returns true so the WebView
                // waits for it; chooseFile gets an empty accept type here.
                mUploadCallbackAboveL = valueCallback;
                chooseFile("");
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // The openFileChooser overloads match the older WebView call shapes; each keeps
                // the single-URI callback.
                mUploadMessage = uploadMsg;
                chooseFile(acceptType);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                chooseFile(acceptType);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                chooseFile("");
            }
        });
        mWebView.setDownloadListener(new WebViewDownLoadListener(this));
        // The load starts only after the clients are attached, so the first callbacks reach them.
        mWebView.loadUrl(mUrl);
    }

    /**
     * Asks for camera and storage through AndPermission, showing its rationale dialog when the
     * system requests one; on success it opens the pick dialog, otherwise it shows the settings
     * dialog. The upload callback stays pending until onActivityResult answers it.
     */
    private void chooseFile(String acceptType) {
        final int requestcode = SYSFILECHOOSER_RESULTCODE;

        AndPermission.with(this)
                .requestCode(PERMISSION_CODE)
                .permission(Permission.CAMERA, Permission.STORAGE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(WebActivity.this, rationale).show();
                    }
                }).callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                // Rechecks the granted list; if the permissions are not actually held, the
                // settings dialog appears instead of the picker.
                if (AndPermission.hasPermission(WebActivity.this, grantPermissions)) {
                    showPickDialog(requestcode);
                } else {
                    AndPermission.defaultSettingDialog(WebActivity.this, requestCode).show();
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                AndPermission.defaultSettingDialog(WebActivity.this, requestCode).show();
            }
        }).start();
    }

    /**
     * Delivers a pick result to the pending upload callback, trying the array callback first. The
     * single-URI callback gets the returned data URI on RESULT_OK, or null on cancel or empty
     * data, and is then cleared. The pick dialog's cancel button also calls this directly with
     * RESULT_CANCELED and null data, so the pending callback is answered with null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SYSFILECHOOSER_RESULTCODE) {
            if (mUploadMessage != null || mUploadCallbackAboveL != null) {
                Uri result = data != null && resultCode == RESULT_OK ? data.getData() : null;
                if (mUploadCallbackAboveL != null) {
                    onActivityResultAboveL(requestCode, resultCode, data);
                } else if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            }
        }
    }

    /**
     * Builds the URI array, which stays null unless the result is RESULT_OK. A null Intent means
     * the camera wrote to the shared file, so that file's URI is returned. Otherwise the ClipData
     * items are collected. E.g. a gallery pick that carries a data string and no clip data gives a
     * one-element array.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode == SYSFILECHOOSER_RESULTCODE
                && mUploadCallbackAboveL != null) {
            Uri[] results = null;
            if (resultCode == RESULT_OK) {
                if (intent == null) {
                    File file = new File(getCacheDirectory(), PICTURE_NAME);
                    if (file != null) {
                        results = new Uri[]{Uri.fromFile(file)};
                    }
                } else {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    // When a data string is present it replaces any clip-data array, so a result
                    // carrying both reports only the data URI.
                    if (dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                }
            }
            // Answers the callback, null included, and clears it so a later result cannot reach it
            // a second time.
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        }
    }

    @Override
    public void onClick(View view) {
        // The header back button steps back through WebView history and closes only when there is
        // none; the close button always finishes.
        switch (view.getId()) {
            case R.id.web_back:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.web_close:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history, back steps back in the WebView. With no header and no history, the first
        // press shows a toast and stamps the time, and a second press within 2000 ms calls exit():
        // presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms re-arm the toast. With a
        // header and no history, the default key handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                if (mNoHeader) {
                    if (System.currentTimeMillis() - mExitStartTime > EXIT_WAIT_TIME) {
                        mExitStartTime = System.currentTimeMillis();
                        Toast.makeText(this, "再按一次退出" + WebActivity.this.getString(R.string.app_name), Toast.LENGTH_SHORT).show();
                    } else {
                        exit();
                    }
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void selectPicture(int requestCode) {
        // Opens a gallery picker limited to images; if no app can handle it, a toast is shown and
        // no activity starts.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, requestCode);
        } else {
            showToast("无法打开图库");
        }
    }

    private void takePicture(int requestCode) {
        // The camera app is asked to write into the shared file through a file URI, so
        // onActivityResultAboveL can find the photo when the result has no Intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(getCacheDirectory(), PICTURE_NAME);
        if (file != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }

        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, requestCode);
        } else {
            showToast("无法打开相机应用");
        }
    }

    /**
     * Returns the public DCIM directory when external storage is mounted (from FROYO on), a
     * created folder under external storage below FROYO, or null when storage is not mounted.
     */
    private File getCacheDirectory() {
        File appCacheDir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                appCacheDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            } else {
                appCacheDir = new File(Environment.getExternalStorageDirectory() + DEFAULT_DIR);
                if (!appCacheDir.exists()) {
                    appCacheDir.mkdirs();
                }
            }
        }
        return appCacheDir;
    }

    private void showPickDialog(final int requestcode) {

        // Builds a full-width sheet anchored to the bottom, with camera, gallery and cancel
        // buttons; each button dismisses it before acting. The listeners capture requestcode from
        // the first build, and chooseFile always passes SYSFILECHOOSER_RESULTCODE.
        if (mPickDialog == null) {
            mPickDialog = new Dialog(this, R.style.takepicturedialog);
            mPickDialog.getWindow().setGravity(Gravity.BOTTOM);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_pick_picture, null);
            mPickDialog.setContentView(view);
            mPickDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView takePicture = view.findViewById(R.id.takepicture);
            TextView selectPicture = view.findViewById(R.id.selectpicture);
            TextView cancel = view.findViewById(R.id.cancel);

            takePicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPickDialog.dismiss();
                    takePicture(requestcode);
                }
            });

            selectPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPickDialog.dismiss();
                    selectPicture(requestcode);
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPickDialog.dismiss();
                    // Cancel goes through onActivityResult so the pending upload callback is
                    // answered with null.
                    onActivityResult(requestcode, RESULT_CANCELED, null);
                }
            });
        }


        mPickDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog and destroys the WebView; any exception during teardown is
        // swallowed.
        try {
            if (mProgressView != null) {
                mProgressView.dismiss();
            }
            if (mWebView != null) {
                mWebView.destroy();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Two stages: first 0 to 90 over one second with ease in and out, then 90 to 99 over ten
     * seconds while the page is still loading. The bar reaches 100 only through endLoadingAnim,
     * which runs once the reported progress is 100.
     */
    private void initProgressAnim() {
        mProgressPreAnim = ValueAnimator.ofInt(0, VR_PROGRESS);
        mProgressPreAnim.setDuration(1000);
        mProgressPreAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        mProgressPreAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mLoadingProgress.setProgress((Integer) animation.getAnimatedValue());
            }
        });
        mProgressPreAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end of stage one, e.g. reported progress 60 starts stage two, while 100
                // finishes the bar at once.
                if (mCurrentProgress < MAX_PROGRESS) {
                    mProgressSecAnim.start();
                } else {
                    endLoadingAnim();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mProgressSecAnim = ValueAnimator.ofInt(VR_PROGRESS, MAX_PROGRESS - 1);
        mProgressSecAnim.setDuration(10 * 1000);
        mProgressSecAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Checked on each frame, so stage two stops as soon as the page reports 100, even
                // partway through its ten seconds.
                if (MAX_PROGRESS == mCurrentProgress) {
                    endLoadingAnim();
                    mProgressSecAnim.cancel();
                } else {
                    mLoadingProgress.setProgress((Integer) animation.getAnimatedValue());
                }
            }
        });

    }

    private void endLoadingAnim() {
        // Runs for 100 ms from the bar's current value to 100. It cancels itself if a new load
        // drops mCurrentProgress below 100, and it hides the bar only if the page is still
        // complete when it ends.
        final ValueAnimator endAnim = ValueAnimator.ofInt(mLoadingProgress.getProgress(), MAX_PROGRESS);
        endAnim.setDuration(100);
        endAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mCurrentProgress < MAX_PROGRESS) {
                    endAnim.cancel();
                }
                mLoadingProgress.setProgress((Integer) animation.getAnimatedValue());
            }
        });
        endAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCurrentProgress == MAX_PROGRESS) {
                    mLoadingProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        endAnim.start();
    }

    private void startLoadingPage() {
        // Cancelling stage one fires its end listener, which may start stage two or the end
        // animation, so stage two is checked after it; a leftover end animation cancels itself
        // once the new load's progress drops below 100.
        if (mProgressPreAnim.isRunning()) {
            mProgressPreAnim.cancel();
        }
        if (mProgressSecAnim.isRunning()) {
            mProgressSecAnim.cancel();
        }
        mLoadingProgress.setVisibility(View.VISIBLE);
        mProgressPreAnim.start();
    }

    class DefaultWebViewClient extends WebViewClient {

        /**
         * mailto:, geo: and tel: links go to another app through ACTION_VIEW and return true so
         * the WebView does not load them; if no app handles them the exception is dropped. Any
         * other URL returns false and loads in the WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            boolean skipToOther = false;
            if ((!TextUtils.isEmpty(url) && url.startsWith("mailto:"))
                    || url.startsWith("geo:") || url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                skipToOther = true;
            }
            return skipToOther;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            sslErrorHandler.cancel();
        }
    }
}
