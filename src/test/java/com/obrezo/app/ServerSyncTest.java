/*
 * Runs ServerSync against a local HTTP server and checks what lands in Config. The shared stub
 * data offers a newer bundle at version 2. A second test already holds that version, and a third
 * serves HTML on every path. Config is reset before each test, so any changed value a test sees
 * was written by the app.
 */
package com.obrezo.app;

import static org.junit.Assert.*;

import com.obrezo.app.utils.Config;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {
    private HttpServer server;
    private Config config;

    /**
     * The empty bundle path and the packed INNER_VERSION make each test start with no downloaded
     * bundle.
     */
    @Before
    public void resetConfig() {
        config = Config.getInstance(RuntimeEnvironment.getApplication());
        config.setHomePageType("SJ");
        config.setCityName("北京");
        config.setJsBundlePath("");
        config.setInnerVersion(BuildConfig.INNER_VERSION);
    }

    @After
    public void stopServer() {
        // Each test must assign server, or this throws.
        server.stop(0);
    }

    @Test
    public void startFillsConfigFromTheServerAndTheNextStartLoadsTheNewBundle() throws Exception {
        server = AppServer.start(new File("stubs/server/data.properties"));
        AppHarness.startApp();
        AppHarness.awaitServerCalls();

        assertEquals("DS", config.getHomePageType());
        assertEquals("上海市", config.getCityName());
        assertEquals("31.24916171", config.getCityLat());
        assertEquals("121.48789949", config.getCityLon());
        assertEquals("上海市黄浦区", config.getCityInfo());
        // Version 1 was stored and 2 offered, so the bundle was fetched and its version recorded.
        assertEquals(2, config.getInnerVersion());
        File bundle = new File(config.getJsBundlePath());
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/bundle.js").toPath()), Files.readAllBytes(bundle.toPath()));

        String installId = config.getInstallId();
        // The second start must keep the install id and, as the host's second log entry shows,
        // load the downloaded file.
        AppHarness.startApp();
        AppHarness.awaitServerCalls();
        assertEquals(installId, config.getInstallId());
        assertTrue(ShadowLog.getLogsForTag("ReactNativeHost").get(1).msg.endsWith(bundle.getPath()));
    }

    @Test
    public void noNewerBundleDownloadsNothing() throws Exception {
        server = AppServer.start(new File("stubs/server/data.properties"));
        // An offer equal to the stored version is not newer, so only the other answers apply.
        config.setInnerVersion(2);
        AppHarness.startApp();
        AppHarness.awaitServerCalls();
        assertEquals("DS", config.getHomePageType());
        assertEquals("", config.getJsBundlePath());
    }

    @Test
    public void answersThatAreNotUrlEncodedJsonLeaveConfigAsItWas() throws Exception {
        server = AppServer.bind();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // HTML can't be decoded, so each Retrofit call ends in onFailure and nothing is
                // written.
                AppServer.send(exchange, 200, "<html>busy</html>".getBytes());
            }
        });
        server.start();
        AppHarness.startApp();
        AppHarness.awaitServerCalls();
        assertEquals("SJ", config.getHomePageType());
        assertEquals("北京", config.getCityName());
        assertEquals("", config.getJsBundlePath());
        assertEquals(BuildConfig.INNER_VERSION, config.getInnerVersion());
    }
}
