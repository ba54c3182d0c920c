/*
 * Drives YHPackageDownload through whole runs against a local HTTP server and checks the messages
 * it sends to UnityPlayer and the files it writes. Each test builds a config for a temp directory,
 * calls init, then polls with Example.idleUntil until the last message shows the run ended. Cases
 * cover a wrong MD5 retried from the second URL, chunked responses without a length, a start
 * delayed by low storage, and an existing file that cannot be hashed.
 */
package com.yh.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.soltavex.an.netfun.Example;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class YHPackageDownloadTest {
    /**
     * Messages carry JSON nested as a string, so its quotes appear backslash-escaped; this matches
     * completed\":\"1\".
     */
    private static final String COMPLETED = "completed\\\":\\\"1\\\"";

    /** The tests share the downloader's statics, and each starts a new download once the last has completed. */
    @Before
    public void clearMessages() {
        // The message list is static, so clearing it keeps get(0) and lastMessage about this
        // test's run.
        UnityPlayer.messages.clear();
    }

    @Test
    public void downloadsEveryFileAndRetriesAWrongMd5FromTheNextUrl() throws Exception {
        List<String> paths = new CopyOnWriteArrayList<>();
        MockWebServer server = Example.startServer(paths);
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        File root = Files.createTempDirectory("res").toFile();

        YHPackageDownload.init(Example.downloadConfig(root, server.url("/cdn0").toString(), server.url("/cdn1").toString()));
        Example.idleUntil(() -> Example.lastMessage().contains("1003"));

        // Each message is an array whose third element is the JSON payload; the first one reports
        // event 1001 with a count of 2.
        String init = UnityPlayer.messages.get(0)[2];
        assertTrue(init, init.contains("EventType\\\":1001") && init.contains("count\\\":\\\"2\\\""));
        assertTrue(Example.lastMessage(), Example.lastMessage().contains("completed\\\":\\\"1\\\""));
        // a.txt was fetched from cdn0 and then again from cdn1, the retry after its first copy
        // failed the MD5 check.
        assertTrue(paths.toString(), paths.contains("/cdn0/res/a.txt") && paths.contains("/cdn1/res/a.txt"));
        assertEquals(Example.A, new String(Files.readAllBytes(new File(root, "res/a.txt").toPath())));
        assertEquals(Example.B, new String(Files.readAllBytes(new File(root, "res/b.txt").toPath())));
        server.shutdown();
    }

    @Test
    public void completesAFileServedInChunksWithoutALength() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // A chunked body sent in pieces of 4 bytes carries no Content-Length header.
                return new MockResponse().setChunkedBody(request.getPath().endsWith("a.txt") ? Example.A : Example.B, 4);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        File root = Files.createTempDirectory("res").toFile();
        String url = server.url("/cdn").toString();

        YHPackageDownload.init(Example.downloadConfig(root, url, url));
        Example.idleUntil(() -> Example.lastMessage().contains(COMPLETED));

        assertEquals(Example.A, new String(Files.readAllBytes(new File(root, "res/a.txt").toPath())));
        assertEquals(Example.B, new String(Files.readAllBytes(new File(root, "res/b.txt").toPath())));
        // Two requests means each file was fetched once, with no retry.
        assertEquals(2, server.getRequestCount());
        server.shutdown();
    }

    @Test
    public void startsOnceSpaceIsFreedAfterStartingWithTooLittle() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Storage reports 100 blocks with none free or available, too little for the min_size set
        // below.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 0, 0);
        MockWebServer server = Example.startServer(new CopyOnWriteArrayList<>());
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = server.url("/cdn1").toString();
        String config = Example.downloadConfig(Files.createTempDirectory("res").toFile(), url, url);

        YHPackageDownload.init(new JSONObject(config).put("min_size", "1").toString());
        // The run waits and reports 1002 without requesting any file.
        Example.idleUntil(() -> Example.lastMessage().contains("1002"));
        assertEquals(0, server.getRequestCount());

        // Freeing space without a new init call lets the waiting run start and fetch both files.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        Example.idleUntil(() -> Example.lastMessage().contains(COMPLETED));
        assertTrue(Example.lastMessage(), Example.lastMessage().contains(COMPLETED));
        assertEquals(2, server.getRequestCount());
        server.shutdown();
    }

    @Test
    public void goesOnWhenAnExistingFileCannotBeHashed() throws Exception {
        MockWebServer server = Example.startServer(new CopyOnWriteArrayList<>());
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        File root = Files.createTempDirectory("res").toFile();
        String url = server.url("/cdn1").toString();
        // res2/c.txt is there but can't be read as a file.
        assertTrue(new File(root, "res2/c.txt").mkdirs());
        File list2 = new File(root, "files2.txt");
        // A second file list whose one line names c.txt with the MD5 of "c".
        Files.write(list2.toPath(), ("c.txt," + Example.md5("c") + ",1\n").getBytes());
        // The res_file2, res_dir2 and sub_path2 keys add this second list and its directory to the
        // config.
        String config = new JSONObject(Example.downloadConfig(root, url, url)).put("res_file2", list2.getPath())
                .put("res_dir2", new File(root, "res2").getPath()).put("sub_path2", "res2").toString();

        YHPackageDownload.init(config);
        Example.idleUntil(() -> Example.lastMessage().contains(COMPLETED));

        // The run still completes, and the first list's b.txt is written.
        assertTrue(Example.lastMessage(), Example.lastMessage().contains(COMPLETED));
        assertEquals(Example.B, new String(Files.readAllBytes(new File(root, "res/b.txt").toPath())));
        server.shutdown();
    }
}
