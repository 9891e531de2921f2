/*
 * Checks what the JavaScript side can ask of NativeMapModule on a freshly started app. The tests
 * cover its registration and the wheel view's, opening the web screen, sending analytics,
 * reporting package, city and home-page data from Config, and handling the location permission and
 * the GPS switch. Each test starts its own MainActivity through AppHarness and reads the results
 * through Robolectric shadows and the Answer promise.
 */
package com.obrezo.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import com.obrezo.app.activity.WebActivity;
import com.obrezo.app.react.NativeMapModule;
import com.obrezo.app.react.view.NativeWheelView;
import com.obrezo.app.utils.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startRegistersTheModuleAndTheWheelViewWithTheHost() {
        MainActivity activity = AppHarness.startApp();
        assertTrue(AppHarness.module(activity) instanceof NativeMapModule);
        assertTrue(AppHarness.host(activity).getViewManager("WheelView") instanceof NativeWheelView);
    }

    @Test
    public void startWebActivityOpensTheWebScreenWithTitleAndUrl() {
        MainActivity activity = AppHarness.startApp();
        AppHarness.module(activity).startWebActivity("News", "https://example.org/news");
        // Robolectric records the started intent instead of opening it, so the test builds
        // WebActivity from that intent to see what its extras did.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("News", ((TextView) web.findViewById(R.id.web_title)).getText().toString());
        // The web view wrapper's inner view is cast to the platform WebView so its shadow can
        // report the URL it loaded.
        assertEquals("https://example.org/news", shadowOf((android.webkit.WebView) web.mWebView.getView()).getLastLoadedUrl());
    }

    @Test
    public void leancloudEventReachesAnalytics() {
        AppHarness.module(AppHarness.startApp()).leancloudEvent("share", "wechat");
        // Analytics events show up in the log as the event, a colon, and the value.
        assertEquals("share: wechat", ShadowLog.getLogsForTag("AVAnalytics").get(0).msg);
    }

    @Test
    public void pkgInfoAndShowInfoReportManifestAndConfig() {
        MainActivity activity = AppHarness.startApp();
        Config config = Config.getInstance(activity);
        // These are written after start-up, so getPkgInfo must read Config at call time.
        config.setCityName("杭州市");
        config.setCityLat("30.27");
        config.setCityLon("120.15");
        config.setCityInfo("浙江省杭州市");
        config.setHomePageType("DS");

        AppHarness.Answer pkg = new AppHarness.Answer();
        AppHarness.module(activity).getPkgInfo(pkg);
        Map<String, Object> info = pkg.map();
        // The install id is random, so it is compared with Config and taken out of the map before
        // the exact match.
        assertFalse(config.getInstallId().isEmpty());
        assertEquals(config.getInstallId(), info.remove("installId"));
        // Exactly these seven entries must remain; an extra or absent key fails the equality.
        assertEquals(Map.of("pkgName", "com.obrezo.app", "umengKey", "placeholder-umeng-appkey", "source", "placeholder-source",
                "cityName", "杭州市", "cityLat", "30.27", "cityLon", "120.15", "cityInfo", "浙江省杭州市"), info);

        AppHarness.Answer show = new AppHarness.Answer();
        AppHarness.module(activity).getShowInfo(show);
        assertEquals("DS", show.map().get("showType"));
    }

    @Test
    public void locationHeldResolvesOneRefusedShowsTheSettingsDialogAndRejects() {
        MainActivity activity = AppHarness.startApp();
        AppHarness.Answer refused = new AppHarness.Answer();
        // With no location permission held, the promise is rejected and an alert dialog is shown.
        AppHarness.module(activity).requestLocationPermission(refused);
        assertTrue(refused.value instanceof Exception);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppHarness.Answer held = new AppHarness.Answer();
        AppHarness.module(activity).requestLocationPermission(held);
        assertEquals("1", held.map().get("result"));

        // The permissions stay granted from the step above, so only the GPS switch changes here;
        // the module rejects and asks for the switch with its own request code.
        shadowOf(activity.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AppHarness.Answer gpsOff = new AppHarness.Answer();
        AppHarness.module(activity).requestLocationPermission(gpsOff);
        assertTrue(gpsOff.value instanceof Exception);
        assertEquals(NativeMapModule.GPS_SWITCH_RETCODE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }
}
