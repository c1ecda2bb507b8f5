package com.valsaro.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sohu.news.videosdk.AndroidHost;
import com.valsaro.player.base.AppContext;
import com.valsaro.player.config.PlayerSettings;
import com.valsaro.player.solib.DownloadSoManager;
import com.valsaro.player.solib.PlayerlibManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** The video-info and cache API, run as an app runs it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerApiJobsTest {
    private static StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final AndroidHost host = new AndroidHost();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
        // The server counts this device among those its IP-limited videos are kept from.
        server.set("userlimit.iplimit", "1");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** On a worker thread, as fetchOpenVideoInfo asks. */
    private static SohuPlayerAPI.SohuOpenVideoInfo fetch(long vid, int site) throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(() -> SohuPlayerAPI.fetchOpenVideoInfo(vid, site)).get(10, TimeUnit.SECONDS);
        } finally {
            worker.shutdown();
        }
    }

    @Test
    public void videoInfoWithItsDefinitionsFromTheServer() throws Exception {
        // The app's player asks the server about the device's limits as it is made.
        new ValsaRoPlayer();
        assertTrue(host.waitUntil(() -> AppContext.getInstance().getUserLimit().isIPLimit(), 10000));
        SohuPlayerAPI.SohuOpenVideoInfo info = fetch(5001, 1);
        assertEquals(5001, info.getVid());
        assertArrayEquals(new int[] {1, 2, 4}, info.getSupportDefinitions());
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("/v4/album/info/9001.json")));
        assertArrayEquals(new int[] {1}, fetch(5101, 1).getSupportDefinitions()); // no album
        // Nothing for an unknown video, another site, or an IP-limited video for a limited user.
        assertNull(fetch(9999, 1));
        assertNull(fetch(5001, 2));
        assertNull(fetch(5003, 1));
        assertEquals("http://api.videohost.example/files/apk/sohu_video.apk", SohuPlayerAPI.getDownloadUrl(app));
    }

    @Test
    public void cacheCallsFindNoNativePlayerToAsk() throws Exception {
        // The library a play request fetches is there, but the native player's stand-in supports nothing.
        boolean[] done = new boolean[1];
        host.bindableDownloadSoService();
        DownloadSoManager.getInstance().startDownloadSo(new DownloadSoManager.DownloadSoListener() {
            public void onDownloadStart() {
            }

            public void onDownloadProgress(int downloaded, int total) {
            }

            public void onDownloadCompleted() {
                done[0] = true;
            }

            public void onDownloadFailed() {
            }
        });
        assertTrue(host.waitUntil(() -> done[0] && PlayerlibManager.getInstance().isSoExit(), 20000));

        File cached = new File(PlayerSettings.getPlayerCachePath(), "5001_1_2.cache");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[] {1, 2, 3});
        assertEquals(-1, SohuPlayerAPI.getCacheSize());
        SohuPlayerAPI.clearCachedFiles();
        assertTrue(cached.exists());
        SohuCacheIndicator indicator = new SohuCacheIndicator(5001, 1, 2);
        assertFalse(SohuPlayerAPI.hasCacheCompleted(indicator));
        assertFalse(SohuPlayerAPI.deleteCacheFile(indicator));
        assertTrue(cached.exists());
    }
}
