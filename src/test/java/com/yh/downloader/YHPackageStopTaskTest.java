/*
 * Checks that StopTask called with stop true before init holds the download back without any
 * request, and that calling it with stop false lets the same run fetch both files and complete.
 */
package com.yh.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.soltavex.an.netfun.Example;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class YHPackageStopTaskTest {

    @Test
    public void stoppedTaskTakesNoFileUntilResumed() throws Exception {
        MockWebServer server = Example.startServer(new CopyOnWriteArrayList<>());
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = server.url("/cdn1").toString();

        YHPackageDownload.StopTask("{\"stop\":\"true\"}");
        YHPackageDownload.init(Example.downloadConfig(Files.createTempDirectory("res").toFile(), url, url));
        // Waits for the first message, runs the main looper and pauses 500 ms to give a held-back
        // download time to make a request.
        Example.idleUntil(() -> !UnityPlayer.messages.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        assertEquals(0, server.getRequestCount());

        // Resuming needs no new init; the run continues and sends 1003.
        YHPackageDownload.StopTask("{\"stop\":\"false\"}");
        Example.idleUntil(() -> Example.lastMessage().contains("1003"));
        assertEquals(2, server.getRequestCount());
        assertTrue(Example.lastMessage().contains("completed\\\":\\\"1\\\""));
        server.shutdown();
    }
}
