package com.yh.crashsdk.crash_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.yh.crashsdk.listener.CrashSdkListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class YhCrashSdkTest {
    static final CrashSdkListener LISTENER = new CrashSdkListener() {
        @Override
        public void onSuccess(String result) {
        }

        @Override
        public void onFailed(String msg) {
        }
    };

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
        assertEquals(0, server.getRequestCount());

        server.enqueue(new MockResponse().setBody("ok"));
        sdk.initCrash(app, "{\"project\":\"netfun\"}", LISTENER);
        drain();
        assertTrue(Constant.isInit);
        RecordedRequest init = server.takeRequest();
        assertEquals("/crash/init", init.getPath());
        assertTrue(init.getBody().readUtf8().contains("gameId=1001&gameKey="));

        server.enqueue(new MockResponse().setBody("ok"));
        sdk.errorUpload(app, log.getPath(), LISTENER);
        drain();
        RecordedRequest error = server.takeRequest();
        assertEquals("/crash/error/log", error.getPath());
        assertTrue(error.getBody().readUtf8().contains("stack trace"));
        server.shutdown();
    }
}
