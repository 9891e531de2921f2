/*
 * Runs the whole app once against the stub server and prints what a JavaScript caller would get:
 * the show and package info from NativeMapModule, then the title and URL of the web screen it
 * opens. The page's title and URL can be set with the system properties title and url.
 */
package com.obrezo.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.obrezo.app.activity.WebActivity;
import com.obrezo.app.react.NativeMapModule;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import appserver.AppServer;

/** The start that README.md runs; not in the test run. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        HttpServer server = AppServer.start(new File("stubs/server/data.properties"));
        try {
            MainActivity activity = AppHarness.startApp();
            AppHarness.awaitServerCalls();
            NativeMapModule module = AppHarness.module(activity);
            AppHarness.Answer show = new AppHarness.Answer();
            module.getShowInfo(show);
            System.out.println("getShowInfo: " + show.map());
            AppHarness.Answer pkg = new AppHarness.Answer();
            module.getPkgInfo(pkg);
            System.out.println("getPkgInfo: " + pkg.map());

            module.startWebActivity(System.getProperty("title", "Example"), System.getProperty("url", "https://example.org/"));
            // The started intent is taken from the activity's shadow and replayed into WebActivity
            // to see the result.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
            System.out.println("WebActivity title: " + ((TextView) web.findViewById(R.id.web_title)).getText());
            System.out.println("WebActivity loaded: " + shadowOf((android.webkit.WebView) web.mWebView.getView()).getLastLoadedUrl());
        } finally {
            // Stops the server even when a step above throws.
            server.stop(0);
        }
    }
}
