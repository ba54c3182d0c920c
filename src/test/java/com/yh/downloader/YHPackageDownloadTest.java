package com.yh.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.soltavex.an.netfun.Example;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class YHPackageDownloadTest {

    @Test
    public void downloadsEveryFileAndRetriesAWrongMd5FromTheNextUrl() throws Exception {
        List<String> paths = new CopyOnWriteArrayList<>();
        MockWebServer server = Example.startServer(paths);
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        File root = Files.createTempDirectory("res").toFile();

        YHPackageDownload.init(Example.downloadConfig(root, server.url("/cdn0").toString(), server.url("/cdn1").toString()));
        Example.idleUntil(() -> Example.lastMessage().contains("1003"));

        String init = UnityPlayer.messages.get(0)[2];
        assertTrue(init, init.contains("EventType\\\":1001") && init.contains("count\\\":\\\"2\\\""));
        assertTrue(Example.lastMessage(), Example.lastMessage().contains("completed\\\":\\\"1\\\""));
        assertTrue(paths.toString(), paths.contains("/cdn0/res/a.txt") && paths.contains("/cdn1/res/a.txt"));
        assertEquals(Example.A, new String(Files.readAllBytes(new File(root, "res/a.txt").toPath())));
        assertEquals(Example.B, new String(Files.readAllBytes(new File(root, "res/b.txt").toPath())));
        server.shutdown();
    }
}
