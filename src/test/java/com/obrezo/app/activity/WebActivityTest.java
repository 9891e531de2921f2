/*
 * Drives WebActivity through Robolectric with intents carrying a URL, a title and optional flags.
 * It then fires the web client callbacks by hand through the shadow of the platform WebView behind
 * mWebView. The tests cover the title and progress display, the header's back and close buttons,
 * the back key without a header, which links leave for other apps, certificate errors, downloads,
 * and the file-input chooser with its camera and picker entries and permission check.
 */
package com.obrezo.app.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrezo.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private static final String URL = "https://example.org/page";

    /**
     * A null flag starts the page plain; any other flag name is added as a true boolean extra.
     */
    private static WebActivity start(String flag) {
        Intent intent = new Intent().putExtra(WebActivity.WEB_URL, URL).putExtra(WebActivity.WEB_TITLE, "Title");
        return Robolectric.buildActivity(WebActivity.class, flag == null ? intent : intent.putExtra(flag, true)).setup().get();
    }

    private static WebView view(WebActivity activity) {
        return (WebView) activity.mWebView.getView();
    }

    private static ShadowWebView web(WebActivity activity) {
        return shadowOf(view(activity));
    }

    private static void back(Activity activity) {
        // Only the key-down event is sent, straight to onKeyDown.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void loadsUrlShowsTitleThenPageTitleAndReportsIt() {
        WebActivity activity = start(null);
        TextView title = activity.findViewById(R.id.web_title);
        assertEquals(URL, web(activity).getLastLoadedUrl());
        assertEquals("Title", title.getText().toString());
        // Opening the page is reported with the title as the event and an empty value.
        assertEquals("Title: ", ShadowLog.getLogsForTag("AVAnalytics").get(0).msg);

        // The page's own title replaces the one from the intent.
        web(activity).getWebChromeClient().onReceivedTitle(view(activity), "Page");
        assertEquals("Page", title.getText().toString());
    }

    @Test
    public void progressBarStopsShortOf100UntilThePageReportsItThenHides() {
        WebActivity slow = start(null), done = start(null);
        web(slow).getWebChromeClient().onProgressChanged(view(slow), 30);
        web(done).getWebChromeClient().onProgressChanged(view(done), 30);
        web(done).getWebChromeClient().onProgressChanged(view(done), 100);
        // Runs the main looper's pending work so both bars settle before they are read: slow saw
        // only 30 yet shows 99, while done saw 100 and hides its bar.
        shadowOf(Looper.getMainLooper()).idle();
        ProgressBar bar = slow.findViewById(R.id.web_progress);
        assertEquals(99, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.web_progress).getVisibility());
    }

    @Test
    public void headerBackWalksHistoryElseClosesCloseClosesAndCanBeHidden() {
        WebActivity activity = start(null);
        // With history, the back button goes back once and keeps the screen; without it, the same
        // button finishes the screen.
        web(activity).setCanGoBack(true);
        activity.findViewById(R.id.web_back).performClick();
        assertEquals(1, web(activity).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web(activity).setCanGoBack(false);
        activity.findViewById(R.id.web_back).performClick();
        assertTrue(activity.isFinishing());

        WebActivity other = start(null);
        other.findViewById(R.id.web_close).performClick();
        assertTrue(other.isFinishing());
        assertEquals(View.GONE, start(WebActivity.WEB_HIDECLOSE).findViewById(R.id.web_close).getVisibility());
    }

    @Test
    public void headerlessBackLeavesOnlyWhenPressedTwiceWithin2s() throws InterruptedException {
        WebActivity activity = start(WebActivity.WEB_NOHEADER);
        assertEquals(View.GONE, activity.findViewById(R.id.web_header).getVisibility());
        // Without a header, opening is logged as a different event whose value is the package
        // name.
        assertEquals("新版本纯H5打包统计: com.obrezo.app", ShadowLog.getLogsForTag("AVAnalytics").get(0).msg);
        back(activity);
        // The first back press only warns with a toast.
        assertEquals("再按一次退出Obrezo", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());

        WebActivity slow = start(WebActivity.WEB_NOHEADER);
        back(slow);
        Thread.sleep(2100); // the wait is read from the wall clock
        back(slow);
        // One toast comes from the first activity and two from slow, since a press after the 2 s
        // window counts as a first press again.
        assertEquals(3, ShadowToast.shownToastCount());
        assertFalse(slow.isFinishing());
    }

    @Test
    public void mailGeoAndTelLinksGoToOtherAppsOthersStay() {
        WebActivity activity = start(null);
        WebViewClient client = web(activity).getWebViewClient();
        // mailto, geo and tel links are taken out of the page and sent to the system as
        // ACTION_VIEW.
        for (String link : new String[]{"mailto:a@example.org", "geo:31.2,121.5", "tel:10086"}) {
            assertTrue(client.shouldOverrideUrlLoading(view(activity), link));
            assertViewed(activity, link);
        }
        // The https link stays in the page and starts nothing.
        assertFalse(client.shouldOverrideUrlLoading(view(activity), "https://example.org/next"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // From here on, Robolectric throws when no app resolves a started intent; a tel link must
        // still be kept out of the page without the test failing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(view(activity), "tel:10086"));
    }

    @Test
    public void certificateErrorCancelsTheLoad() {
        WebActivity activity = start(null);
        final boolean[] cancelled = {false};
        // Only cancel is overridden, and the test passes only if the client calls it.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
        web(activity).getWebViewClient().onReceivedSslError(view(activity), handler,
                new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, URL));
        assertTrue(cancelled[0]);
    }

    @Test
    public void downloadGoesToTheSystem() {
        WebActivity activity = start(null);
        // The download leaves the app as a plain view intent for its URL.
        web(activity).getDownloadListener().onDownloadStart("https://example.org/a.apk", "", "", "", 10);
        assertViewed(activity, "https://example.org/a.apk");
    }

    private static void assertViewed(Activity activity, String url) {
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals(url, sent.getDataString());
    }

    /**
     * Grants just the given permissions and makes the package manager resolve both the image-pick
     * and camera intents, so the chooser has an app for each entry.
     */
    private static WebActivity startForUpload(String... held) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(held);
        for (Intent intent : new Intent[]{new Intent(Intent.ACTION_PICK).setType("image/*"), new Intent(MediaStore.ACTION_IMAGE_CAPTURE)}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "com.example.pictures";
            info.activityInfo.name = "Picker";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
        }
        return start(null);
    }

    /**
     * Records every value, nulls included, so a test can check both order and count.
     */
    private static <T> ValueCallback<T> into(final List<Object> answers) {
        return new ValueCallback<T>() {
            @Override
            public void onReceiveValue(T value) {
                answers.add(value);
            }
        };
    }

    /**
     * Checks that the chooser dialog is up, taps one entry, and returns the request it started,
     * which must carry SYSFILECHOOSER_RESULTCODE.
     */
    private static ShadowActivity.IntentForResult pick(WebActivity activity, int entry) {
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WebActivity.SYSFILECHOOSER_RESULTCODE, request.requestCode);
        return request;
    }

    @Test
    public void fileInputGetsThePhotoThePickedFileOrNullOnceEach() throws Exception {
        WebActivity activity = startForUpload(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebChromeClient chrome = web(activity).getWebChromeClient();
        List<Object> answers = new ArrayList<>();

        // No FileChooserParams are passed.
        chrome.onShowFileChooser(view(activity), WebActivityTest.<Uri[]>into(answers), null);
        Intent camera = pick(activity, R.id.takepicture).intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes to this output URI, so a result with no data still answers with it,
        // wrapped in an array.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(photo, ((Uri[]) answers.get(0))[0]);

        // The older form that pages call, which the system's client hands on.
        Method openFileChooser = chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class, String.class);
        openFileChooser.setAccessible(true);
        // The older form answers with a single Uri, not an array.
        openFileChooser.invoke(chrome, WebActivityTest.<Uri>into(answers), "image/*", "");
        Intent gallery = pick(activity, R.id.selectpicture).intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        // The same result is sent twice, yet the list gains only one entry, so the callback is
        // used once.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, answers.get(1));

        chrome.onShowFileChooser(view(activity), WebActivityTest.<Uri[]>into(answers), null);
        // Cancelling the chooser answers the callback with null.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertEquals(3, answers.size());
        assertNull(answers.get(2));
    }

    @Test
    public void fileInputWithoutCameraShowsTheSettingsDialogNotThePicker() {
        // Camera permission is not granted here.
        WebActivity activity = startForUpload(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        web(activity).getWebChromeClient().onShowFileChooser(view(activity), WebActivityTest.<Uri[]>into(new ArrayList<>()), null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The settings alert is the latest dialog, so no picker dialog opened after it.
        assertEquals(ShadowAlertDialog.getLatestAlertDialog(), ShadowDialog.getLatestDialog());
    }
}
