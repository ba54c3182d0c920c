/*
 * Checks that a function report the server rejects is stored as failed info in the crash database,
 * then sent again and deleted when the SDK is initialised once more. Responses are queued on the
 * server in request order, and drain waits on the dispatcher's executor between SDK calls.
 */
package com.yh.crashsdk.crash_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class CrashDispatcherFailedInfoTest {

    @Test
    public void failedUploadIsKeptThenSentAgainAndDeletedAfterInit() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        // Drops any trailing slash so the SDK can append its own paths such as /init.
        Constant.URL = server.url("/crash").toString().replaceAll("/$", "");
        Application app = RuntimeEnvironment.getApplication();
        YhCrashSdk sdk = YhCrashSdk.getInstance();
        CrashDbHlper db = CrashDbHlper.getInstance(app);

        server.enqueue(new MockResponse().setBody("ok"));
        // Init takes the first response, and the 500 makes the function upload fail.
        server.enqueue(new MockResponse().setResponseCode(500));
        sdk.initCrash(app, "{}", YhCrashSdkTest.LISTENER);
        YhCrashSdkTest.drain();
        sdk.functionUpload(app, "{\"func\":\"shop\"}", YhCrashSdkTest.LISTENER);
        YhCrashSdkTest.drain();
        db.openReadLink();
        assertEquals(1, db.queryFailInfo().size());
        assertEquals(CrashDispatcher.TYPE_FUNCTION, db.queryFailInfo().get(0).getType());

        server.enqueue(new MockResponse().setBody("ok"));
        server.enqueue(new MockResponse().setBody("ok"));
        sdk.initCrash(app, "{}", YhCrashSdkTest.LISTENER);
        YhCrashSdkTest.drain();
        // Skips the first init, the failed upload and the second init, so the fourth request is
        // the stored report.
        server.takeRequest();
        server.takeRequest();
        server.takeRequest();
        assertTrue(server.takeRequest().getBody().readUtf8().contains("shop"));
        assertEquals(0, db.queryFailInfo().size());
        assertEquals(List.of("success ok", "failed HTTP 500", "success ok", "success ok"), YhCrashSdkTest.HEARD);
        server.shutdown();
    }
}
