package com.sohu.news.videosdk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.valsaro.api.SohuPlayerError;
import com.valsaro.api.SohuPlayerItemBuilder;
import com.valsaro.api.SohuPlayerLibManager;
import com.valsaro.api.SohuPlayerLoadFailure;
import com.valsaro.api.SohuPlayerMonitor;
import com.valsaro.api.SohuScreenView;
import com.valsaro.api.ValsaRoPlayer;
import com.valsaro.player.config.Constants;
import com.valsaro.player.solib.DownloadSoManager;
import com.valsaro.player.solib.PlayerBlackList;
import com.valsaro.player.solib.PlayerlibManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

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

        playback(host);
    }

    /** The app plays videos in a SohuScreenView of its Activity. */
    private void playback(AndroidHost host) throws Exception {
        System.out.println("== Playback in an Activity");
        // The device's part: its decoder (Robolectric's MediaPlayer) is told each stream's length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 100));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SohuScreenView screen = new SohuScreenView(activity);
        activity.setContentView(screen);
        ValsaRoPlayer player = new ValsaRoPlayer();
        player.setSohuScreenView(screen);
        player.setSohuPlayerMonitor(new SohuPlayerMonitor() {
            @Override public void onStartLoading() { System.out.println("monitor: loading"); }
            @Override public void onLoadSuccess() { System.out.println("monitor: loaded"); }
            @Override public void onLoadFail(SohuPlayerLoadFailure f) { System.out.println("monitor: load failed " + f); }
            @Override public void onPlayItemChanged(SohuPlayerItemBuilder b, int i) { System.out.println("monitor: item " + (b.getVid() > 0 ? "vid " + b.getVid() : b.getUri())); }
            @Override public void onPreviousNextStateChange(boolean p, boolean n) { System.out.println("monitor: previous " + p + ", next " + n); }
            @Override public void onPreparing() { System.out.println("monitor: preparing"); }
            @Override public void onPrepared() { System.out.println("monitor: prepared"); }
            @Override public void onPlay() { System.out.println("monitor: playing"); }
            @Override public void onBuffering(int percent) { System.out.println("monitor: buffering " + percent + "%"); }
            @Override public void onProgressUpdated(int p, int d) { System.out.println("monitor: at " + p + " of " + d + " ms"); }
            @Override public void onPause() { System.out.println("monitor: paused"); }
            @Override public void onStop() { System.out.println("monitor: stopped"); }
            @Override public void onComplete() { System.out.println("monitor: complete"); }
            @Override public void onDefinitionChanged() { System.out.println("monitor: definition changed"); }
            @Override public void onError(SohuPlayerError e) { System.out.println("monitor: error " + e); }
        });

        System.out.println("-- a URL");
        player.setDataSource(new SohuPlayerItemBuilder("night-market", "http://api.videohost.example/files/video/5101.mp4"));
        player.play();
        watch(host, screen, 1200);
        System.out.println("-- pause, seek to 10 s");
        player.pause();
        player.seekTo(10000);
        watch(host, screen, 1200);

        System.out.println("-- an album video (aid 9001, vid 5001)");
        player.setDataSource(new SohuPlayerItemBuilder("harbour-lights-1", 9001, 5001, 1));
        player.play();
        watch(host, screen, 1500);
        System.out.println("definitions " + player.getSupportDefinitions() + ", current " + player.getCurrentDefinition()
                + " (the system player plays the MP4 stream)");
        System.out.println("-- switch definition to 2");
        player.changeDefinition(2);
        watch(host, screen, 1500);
        System.out.println("-- next video");
        player.next();
        watch(host, screen, 1500);
        System.out.println("-- stop");
        player.stop(false);
        watch(host, screen, 200);
        player.release();
    }

    /** Runs the device for a while. */
    private void watch(AndroidHost host, SohuScreenView screen, long millis) throws Exception {
        host.waitShowing(screen, () -> false, millis);
    }
}
