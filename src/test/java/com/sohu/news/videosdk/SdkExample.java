package com.sohu.news.videosdk;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valsaro.api.SohuPlayerLibManager;
import com.valsaro.player.config.Constants;
import com.valsaro.player.solib.DownloadSoManager;
import com.valsaro.player.solib.PlayerBlackList;
import com.valsaro.player.solib.PlayerlibManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import standin.StandInServer;

/**
 * The README's example: an app embedding the SDK, run in Robolectric as its Android host against the
 * stand-in server. Run it with {@code mvn -B test -Dtest=SdkExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void example() throws Exception {
        // Robolectric has created VideoApplication from the manifest: its onCreate ran SohuPlayerSDK.init.
        Application app = RuntimeEnvironment.getApplication();
        AndroidHost host = new AndroidHost().bindableDownloadSoService();
        System.out.println("== Start");
        System.out.println("application: " + app.getClass().getName() + ", package " + app.getPackageName());
        System.out.println("plat " + Constants.PLAT + ", maker's app package " + Constants.PACKAGENAME);
        host.waitUntil(() -> PlayerBlackList.getInstance().getSohuDecodeType() != -1, 10000);
        System.out.println("black list: decode type " + PlayerBlackList.getInstance().getSohuDecodeType()
                + ", VR supported " + PlayerBlackList.getInstance().isSupportVR());
        System.out.println("native library needed: " + SohuPlayerLibManager.isNeedDownLoadSo()
                + " (the device is on the mobile network: the start leaves the download to the first play request)");

        System.out.println("== Native library download (as every play request starts it)");
        final boolean[] done = new boolean[2];
        DownloadSoManager.getInstance().startDownloadSo(new DownloadSoManager.DownloadSoListener() {
            @Override
            public void onDownloadStart() {
                System.out.println("download started");
            }

            @Override
            public void onDownloadProgress(int downloadedSize, int totalSize) {
                System.out.println("progress " + downloadedSize + "/" + totalSize);
            }

            @Override
            public void onDownloadCompleted() {
                System.out.println("download completed");
                done[0] = done[1] = true;
            }

            @Override
            public void onDownloadFailed() {
                System.out.println("download failed");
                done[0] = true;
            }
        });
        host.waitUntil(() -> done[0], 30000);
        String[] files = new File(PlayerlibManager.getInstance().getCurrentSoDir()).list();
        if (files != null) {
            Arrays.sort(files);
        }
        System.out.println("native library needed: " + SohuPlayerLibManager.isNeedDownLoadSo() + ", files in "
                + PlayerlibManager.getInstance().getCurrentSoDir() + ": " + Arrays.toString(files));
        System.out.println("native player supported: " + SohuPlayerLibManager.isSupportSohuPlayer()
                + " (the native library's stand-in loads nothing)");

        System.out.println("== Statistics received by the server");
        host.waitUntil(() -> server.statisticRequests().size() >= 3, 10000);
        for (String request : server.statisticRequests()) {
            System.out.println(request);
        }
        assertTrue(done[1]);
    }
}
