package com.valsaro.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sohu.news.videosdk.AndroidHost;
import com.sohu.news.videosdk.VideoApplication;
import com.valsaro.api.SohuPlayerLibManager;
import com.valsaro.api.SohuPlayerSDK;
import com.valsaro.player.config.Constants;
import com.valsaro.player.net.protocol.VersionProtocol;
import com.valsaro.player.solib.DownloadSoManager;
import com.valsaro.player.solib.PlayerBlackList;
import com.valsaro.player.solib.PlayerlibManager;
import com.valsaro.player.statistic.LogService;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.TaskExecutor;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/**
 * The SDK's start as the host runs it: Robolectric creates VideoApplication from the manifest, on a
 * device that is on Wi-Fi from the start, and binds the services the app binds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartJobsTest.WifiAtStart.class)
public class StartJobsTest {
    private static StandInServer server;

    /** The device's part: the active network is Wi-Fi before the Application is created. */
    @Implements(ConnectivityManager.class)
    public static class WifiAtStart extends ShadowConnectivityManager {
        @Implementation
        protected NetworkInfo getActiveNetworkInfo() {
            return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
        // Android binds a declared service for real; Robolectric does so when asked.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void startSetsUpTheSdkAndOnWifiDownloadsTheLibrary() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AndroidHost host = new AndroidHost();
        assertTrue(app instanceof VideoApplication);
        assertEquals("6", Constants.PLAT);
        assertEquals("com.sohu.valsaro", Constants.PACKAGENAME);
        // A play request right after the start asks for the library too (PlayerDataProvider), while
        // the start's bind is still pending: it waits for the same download.
        final List<String> play = new ArrayList<String>();
        DownloadSoManager.getInstance().startDownloadSo(new DownloadSoManager.DownloadSoListener() {
            public void onDownloadStart() { play.add("start"); }
            public void onDownloadProgress(int progress, int total) { }
            public void onDownloadCompleted() { play.add("completed"); }
            public void onDownloadFailed() { play.add("failed"); }
        });

        // The black list comes from the server (value 127, supportVR, mediaCodec 2).
        assertTrue(host.waitUntil(() -> PlayerBlackList.getInstance().getVrDecodeType() != -1, 10000));
        assertEquals(1, PlayerBlackList.getInstance().getSohuDecodeType());
        assertTrue(PlayerBlackList.getInstance().isSupportVR());
        assertEquals(1, PlayerBlackList.getInstance().getVrDecodeType());
        assertTrue(server.requests().stream().anyMatch(
                r -> r.startsWith("GET http://player-static.example/mobile_user/sdk/get.json?so=1.1.0&")));

        // On Wi-Fi the start found no library and downloaded it through DownloadSoService.
        assertTrue(host.waitUntil(() -> !SohuPlayerLibManager.isNeedDownLoadSo(), 30000));
        assertTrue(host.waitUntil(() -> play.size() == 2, 10000));
        assertEquals(Arrays.asList("start", "completed"), play);
        File dir = new File(PlayerlibManager.getInstance().getCurrentSoDir());
        for (String name : server.get("so.files").split(",")) {
            assertTrue(name, new File(dir, name).isFile());
        }
        assertTrue(host.waitUntil(() -> server.statisticRequests().toString().contains("url=19070&"), 10000));

        assertFalse(LogManager.canShow());
        SohuPlayerSDK.changeDebugLog();
        assertTrue(LogManager.canShow());
        SohuPlayerSDK.changeVersionDebug(true);
        assertTrue(new VersionProtocol(app).makeRequest().startsWith("http://dev.video.example/"));
        SohuPlayerSDK.changeVersionDebug(false);
        assertTrue(new VersionProtocol(app).makeRequest().startsWith("http://static.video.example/"));

        TaskExecutor executor = TaskExecutor.getInstance();
        SohuPlayerSDK.close();
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(LogService.class.getName(), stopped.getComponent().getClassName());
        assertTrue(executor != TaskExecutor.getInstance());
    }
}
