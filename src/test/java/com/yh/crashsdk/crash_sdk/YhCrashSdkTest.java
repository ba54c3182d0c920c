/*
 * Checks the crash SDK's uploads against a local HTTP server: nothing is sent before initCrash,
 * and after it each upload kind goes to its own path under Constant.URL with the expected form or
 * multipart body. Both tests share the SDK singleton, the listener below and the static Constant
 * fields, and call drain after each queued SDK call before reading what the server received.
 */
package com.yh.crashsdk.crash_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.yh.crashsdk.listener.CrashSdkListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class YhCrashSdkTest {
    /** What the listener heard, oldest first. */
    static final List<String> HEARD = new CopyOnWriteArrayList<>();
    /**
     * Records each callback as a prefixed line, for example "failed HTTP 500", so a test can
     * compare the whole sequence.
     */
    static final CrashSdkListener LISTENER = new CrashSdkListener() {
        @Override
        public void onSuccess(String result) {
            HEARD.add("success " + result);
        }

        @Override
        public void onFailed(String msg) {
            HEARD.add("failed " + msg);
        }
    };

    /**
     * Blocks until an empty task submitted to the dispatcher's executor has run; the tests use
     * this as the point after which an earlier SDK call's work has been handled.
     */
    static void drain() throws Exception {
        CrashDispatcher.getInstance().getExecutorService().submit(() -> { }).get();
    }

    @Test
    public void reportsReachTheServerOnlyAfterInit() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        Constant.URL = server.url("/crash").toString().replaceAll("/$", "");
        Constant.gameId = "1001";
        Application app = RuntimeEnvironment.getApplication();
        File log = File.createTempFile("error", ".log");
        Files.write(log.toPath(), "stack trace".getBytes());
        YhCrashSdk sdk = YhCrashSdk.getInstance();

        sdk.activeUpload(app, "early", LISTENER);
        drain();
        // Before initCrash the active report is not sent.
        assertEquals(0, server.getRequestCount());

        server.enqueue(new MockResponse().setBody("ok"));
        sdk.initCrash(app, "{\"project\":\"netfun\"}", LISTENER);
        drain();
        assertTrue(Constant.isInit);
        RecordedRequest init = server.takeRequest();
        assertEquals("/crash/init", init.getPath());
        // The init body is form encoded and carries the gameId set above, followed by a gameKey
        // field.
        assertTrue(init.getBody().readUtf8().contains("gameId=1001&gameKey="));

        server.enqueue(new MockResponse().setBody("ok"));
        sdk.errorUpload(app, log.getPath(), LISTENER);
        drain();
        RecordedRequest error = server.takeRequest();
        assertEquals("/crash/error/log", error.getPath());
        assertTrue(error.getBody().readUtf8().contains("stack trace"));
        server.shutdown();
    }

    @Test
    public void activeFramingAndGameInfoReachTheServer() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        Constant.URL = server.url("/crash").toString().replaceAll("/$", "");
        Application app = RuntimeEnvironment.getApplication();
        File frames = File.createTempFile("frames", ".txt");
        Files.write(frames.toPath(), "fps 60".getBytes());
        YhCrashSdk sdk = YhCrashSdk.getInstance();
        for (int i = 0; i < 4; i++) {
            // One response each for init, the active report, the framing upload and the game info
            // update.
            server.enqueue(new MockResponse().setBody("ok"));
        }
        sdk.initCrash(app, "{\"version\":\"1\"}", LISTENER);
        drain();
        server.takeRequest();

        sdk.activeUpload(app, "{\"uid\":\"42\"}", LISTENER);
        drain();
        RecordedRequest active = server.takeRequest();
        assertEquals("/crash/active/log", active.getPath());
        // The info JSON is URL encoded in a form field, so {"uid":"42"} becomes
        // %7B%22uid%22%3A%2242%22%7D.
        assertTrue(active.getBody().readUtf8().contains("info=%7B%22uid%22%3A%2242%22%7D"));

        // No drain here, because takeRequest below blocks until the framing upload arrives; the
        // null argument must keep runtimeVersion out of the body.
        sdk.framingUpload(app, frames.getPath(), "b7", "1.3.5", null, "14", "35");
        RecordedRequest framing = server.takeRequest();
        assertEquals("/crash/framing/log", framing.getPath());
        String body = framing.getBody().readUtf8();
        // The body is multipart, with a batchNo part of two bytes holding b7.
        assertTrue(body.contains("fps 60") && body.contains("name=\"batchNo\"\r\nContent-Length: 2\r\n\r\nb7"));
        assertFalse(body.contains("runtimeVersion"));

        // updateGameInfo posts the new info to the init path again, as a URL encoded gameInfo
        // field.
        sdk.updateGameInfo(app, "{\"version\":\"2\"}");
        drain();
        RecordedRequest info = server.takeRequest();
        assertEquals("/crash/init", info.getPath());
        assertTrue(info.getBody().readUtf8().contains("gameInfo=%7B%22version%22%3A%222%22%7D"));
        server.shutdown();
    }
}
