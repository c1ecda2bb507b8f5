package com.valsaro.player.sohuvideoapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.widget.FrameLayout;

import com.sohu.news.videosdk.AndroidHost;
import com.sohu.sohuvideo.models.PlayHistoryExtra;
import com.valsaro.api.DownloadInfo;
import com.valsaro.api.SohuApkDownloadListener;
import com.valsaro.api.SohuApkFileUtil;
import com.valsaro.api.SohuDownloadManager;
import com.valsaro.api.SohuPlayVideoByApp;
import com.valsaro.api.SohuPlayerItemBuilder;
import com.valsaro.api.SohuPlayerMonitor;
import com.valsaro.api.SohuScreenView;
import com.valsaro.api.ValsaRoPlayer;
import com.valsaro.player.config.Switch;
import com.valsaro.player.db.DownloadTable;
import com.valsaro.player.playermanager.OfflinePlayer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

/** Handing playback to the maker's video app and fetching its apk, run as an app runs them. */
@RunWith(RobolectricTestRunner.class)
public class AppHandOffJobsTest {
    private static final String APK = "/files/apk/sohu_video.apk";
    private static StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final AndroidHost host = new AndroidHost();
    private SohuScreenView screen;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
        // The operators turn on the background download and install offer of the app in playback.
        server.set("switch.16.advertises.downloadAPK", "1");
        server.set("switch.16.advertises.quietDownloadAPK", "1");
        server.set("switch.16.advertises.installApk", "1");
        server.set("switch.16.videoPlayModes.playOnliveInExitApp", "1");
        server.set("switch.16.videoPlayModes.breakLivePlay", "1");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The app's player, which fetches the server's switches as it is made. */
    private ValsaRoPlayer player() throws Exception {
        ValsaRoPlayer player = new ValsaRoPlayer();
        assertTrue(host.waitUntil(() -> Switch.getInstance(app).getDownloadAPK(), 10000));
        return player;
    }

    /** The device's state: the maker's app at versionCode, 0 for not installed. */
    private void appInstalled(int versionCode) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.removePackage(SohuPlayVideoByApp.getSohuPackageName());
        if (versionCode > 0) {
            PackageInfo info = new PackageInfo();
            info.packageName = SohuPlayVideoByApp.getSohuPackageName();
            info.versionCode = versionCode;
            pm.installPackage(info);
        }
    }

    /** The system's part after an install: the package-added broadcast. */
    private void packageAdded(int versionCode) {
        appInstalled(versionCode);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.parse("package:" + SohuPlayVideoByApp.getSohuPackageName())));
        ShadowLooper.idleMainLooper();
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertInstallIntent(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(new File(SohuApkFileUtil.getApkFilePath(), SohuApkFileUtil.getApkFileName()),
                new File(intent.getData().getPath()));
    }

    /** An earlier download left these rows: two parts of an album (sid) in normal definition. */
    private long[] downloadedRows(long sid) {
        long[] ids = new long[2];
        for (int i = 0; i < 2; i++) {
            DownloadInfo info = new DownloadInfo(5001 + i, sid, 1, 1);
            info.setTitle("Harbour Lights " + (i + 1));
            info.setSaveDir("/sdcard/dl/");
            info.setSaveFileName("500" + (i + 1));
            info.setSohuTVName("video.m3u8");
            ids[i] = DownloadTable.getInstatnce(app).add(info);
        }
        return ids;
    }

    @Test
    public void eachPlayMethodAnswersByTheInstalledVersionAndStartsTheApp() throws Exception {
        long[] rows = downloadedRows(9001);
        DownloadInfo local = DownloadTable.getInstatnce(app).getDownloadInfoById(rows[0]);
        List<Callable<Integer>> plays = Arrays.asList(
                () -> SohuPlayVideoByApp.playValsaRoInDetail(app, "9001", "5001", "1", "2", "101", "2", "3"),
                () -> SohuPlayVideoByApp.playValsaRoInFullScreen(app, "5001", "2", "8", "10"),
                () -> SohuPlayVideoByApp.playLocalVideoInFullScreen(app, "/sdcard/my clip.mp4", "Tom & Jerry", "7"),
                () -> SohuPlayVideoByApp.playLiveVideoInFullScreen(app, "201", "4", "http://h.example/live.m3u8"),
                () -> SohuPlayVideoByApp.playLocalVideoForMiniSDK(app, local, "5"),
                () -> SohuPlayVideoByApp.playDownloadVideoForMiniSDK(app, rows[0], "6"),
                () -> SohuPlayVideoByApp.playDownloadVideoInFullScreen(app, rows[0], "9"));
        for (int[] state : new int[][] {{0, SohuPlayVideoByApp.RESULT_CODE_FAIL_SOHUAPP_NOT_EXIT},
                {3399, SohuPlayVideoByApp.RESULT_CODE_FAIL_SOHUAPP_VERSON_LOW}}) {
            appInstalled(state[0]);
            for (Callable<Integer> play : plays) {
                assertEquals(state[1], (int) play.call());
            }
            assertNull(started());
        }

        appInstalled(3400);
        List<Intent> intents = new ArrayList<>();
        for (Callable<Integer> play : plays) {
            assertEquals(SohuPlayVideoByApp.RESULT_CODE_SUCCESS, (int) play.call());
            intents.add(started());
        }
        Uri detail = intents.get(0).getData();
        assertEquals(Intent.ACTION_VIEW, intents.get(0).getAction());
        assertEquals("valsaro", detail.getScheme());
        assertEquals("1.1", detail.getQueryParameter("action"));
        assertEquals("9001", detail.getQueryParameter("sid"));
        assertEquals("5001", detail.getQueryParameter("vid"));
        assertEquals("1", detail.getQueryParameter("ex3"));
        assertEquals("101", detail.getQueryParameter("cateCode"));
        assertEquals("5_130001", detail.getQueryParameter("enterid"));
        assertNotEquals("none", detail.getQueryParameter("appname"));
        assertTrue((intents.get(0).getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The app's definition levels: 1 normal, 3 high, 4 super and original.
        JSONObject source = new JSONObject(detail.getQueryParameter("more")).getJSONObject("sourcedata");
        assertEquals(130001, source.getLong("channeled"));
        assertEquals(5, source.getInt("enterid"));
        assertEquals(3, source.getInt("level"));
        assertEquals(3, source.getInt("position"));

        Uri full = intents.get(1).getData();
        assertEquals("1.17", full.getQueryParameter("action"));
        assertEquals("1", full.getQueryParameter("ex1"));
        assertEquals("5001", full.getQueryParameter("vid"));
        assertEquals(4, new JSONObject(full.getQueryParameter("more")).getJSONObject("sourcedata").getInt("level"));
        Uri file = intents.get(2).getData();
        assertEquals("4", file.getQueryParameter("ex1"));
        assertEquals("Tom & Jerry", file.getQueryParameter("ex2"));
        assertEquals("/sdcard/my clip.mp4", file.getQueryParameter("ex3"));
        assertFalse(new JSONObject(file.getQueryParameter("more")).getJSONObject("sourcedata").has("level"));
        Uri live = intents.get(3).getData();
        assertEquals("3", live.getQueryParameter("ex1"));
        assertEquals("201", live.getQueryParameter("ex2"));
        assertEquals("http://h.example/live.m3u8", live.getQueryParameter("ex3"));
        assertEquals(new File("/sdcard/dl/5001"), new File(intents.get(4).getData().getQueryParameter("ex3")));

        Intent mini = intents.get(5);
        assertEquals("android.intent.action.START_SOHUTV", mini.getAction());
        assertEquals(new File("/sdcard/dl/5001/video.m3u8"), new File(mini.getStringExtra("videopath")));
        List<String> others = mini.getStringArrayListExtra("videopath_list");
        assertEquals(1, others.size());
        assertEquals(new File("/sdcard/dl/5002/video.m3u8"), new File(others.get(0)));
        assertEquals("130001", mini.getStringExtra("channelid"));
        assertEquals("5", mini.getStringExtra("enterid"));
        assertEquals("1", mini.getStringExtra("playlever"));
        assertEquals("6", mini.getStringExtra("position"));
        Intent downloaded = intents.get(6);
        assertEquals(new File("/sdcard/dl/5001/video.m3u8"), new File(downloaded.getStringExtra("videopath")));
        assertEquals(new File("/sdcard/dl/5002/video.m3u8"), new File(downloaded.getStringArrayListExtra("videopath_list").get(0)));
        assertEquals("9", downloaded.getStringExtra("position"));
    }

    private static PlayHistoryExtra history(long vid, int playedTime) {
        Parcel parcel = Parcel.obtain();
        parcel.writeLong(vid);
        parcel.writeInt(playedTime);
        parcel.setDataPosition(0);
        PlayHistoryExtra extra = PlayHistoryExtra.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return extra;
    }

    @Test
    public void historyComesFromTheAppsAnswerOrTimesOut() {
        List<Object[]> answers = new ArrayList<>();
        SohuPlayVideoByApp.OnSohuAppHistoryListener listener = (ok, map) -> answers.add(new Object[] {ok, map});
        SohuPlayVideoByApp.requestSohuAppHistory(Arrays.asList(5001L, 5002L), listener, app);
        Intent request = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.sohu.sohuvideo.action.GET_PLAYHISTORY", request.getAction());
        assertEquals(SohuPlayVideoByApp.getSohuPackageName(), request.getPackage());
        assertEquals(Arrays.asList("5001", "5002"), request.getStringArrayListExtra("vidArray"));

        // The app answers with its history; the timeout then finds nothing left to report.
        Intent answer = new Intent("com.sohu.sohuvideo.action.RECEIVE_PLAYHISTORY");
        answer.putParcelableArrayListExtra("playHistoryArray",
                new ArrayList<>(Arrays.asList(history(5001, 120), history(5002, 0))));
        app.sendBroadcast(answer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(1, answers.size());
        assertEquals(true, answers.get(0)[0]);
        Map<?, ?> played = (Map<?, ?>) answers.get(0)[1];
        assertEquals(2, played.size());
        assertEquals(120, played.get(5001L));
        assertEquals(0, played.get(5002L));

        // No answer within 10 s: the listener hears of the failure.
        SohuPlayVideoByApp.requestSohuAppHistory(Collections.singletonList(5003L), listener, app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(1, answers.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, answers.size());
        assertEquals(false, answers.get(1)[0]);
        assertNull(answers.get(1)[1]);
    }

    /** Records the SDK's apk callbacks in order. */
    private static class ApkListener implements SohuApkDownloadListener {
        final List<String> calls = new CopyOnWriteArrayList<>();

        public boolean onApkProgressed(int progress, int total) {
            if (progress == total) {
                calls.add("progress " + total);
            }
            return true;
        }

        public void onApkIsDownloading(boolean downloading) {
            calls.add("downloading " + downloading);
        }

        public boolean onApkIsExist(boolean exist) {
            calls.add("apk " + exist);
            return true;
        }

        public boolean onAppIsExist(boolean exist) {
            calls.add("app " + exist);
            return true;
        }

        public void onApkDownloadCompleted(String path, boolean install) {
            calls.add("completed " + path + " " + install);
        }

        public void onApkDownloadStart() {
            calls.add("start");
        }

        public void onApkDownloadFailed(String msg) {
            calls.add("failed " + msg);
        }
    }

    private List<String> startDownloadApk(boolean install) throws Exception {
        ApkListener listener = new ApkListener();
        SohuDownloadManager.getInstance().setApkDownloadListener(listener);
        SohuApkFileUtil.StartDownloadApk(install);
        assertTrue(host.waitUntil(() -> !listener.calls.isEmpty() && !SohuApkFileUtil.isDownloading()
                && (listener.calls.contains("app true") || listener.calls.contains("apk true")
                || listener.calls.stream().anyMatch(c -> c.startsWith("completed") || c.startsWith("failed"))), 20000));
        return listener.calls;
    }

    private int apkRequests() {
        return (int) server.requests().stream().filter(r -> r.endsWith(APK)).count();
    }

    @Test
    public void apkIsDownloadedAfterTheVersionCheckAndInstalled() throws Exception {
        host.wifi(true);
        File apk = new File(SohuApkFileUtil.getApkFilePath(), SohuApkFileUtil.getApkFileName());
        assertEquals("", SohuPlayVideoByApp.getDownloadAPKPath(app));
        List<String> calls = startDownloadApk(true);
        assertEquals(Arrays.asList("app false", "downloading false", "apk false", "start", "progress 65536",
                "completed " + apk.getPath() + " true"), calls);
        assertArrayEquals(server.file(APK), Files.readAllBytes(apk.toPath()));
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("/mobile_user/version/checkver.json")));
        assertInstallIntent(started());
        assertEquals(apk.getPath(), SohuPlayVideoByApp.getDownloadAPKPath(app));
    }

    private void leftApk(String version) throws Exception {
        File dir = new File(SohuApkFileUtil.getApkFilePath());
        dir.mkdirs();
        Files.write(new File(dir, SohuApkFileUtil.getApkFileName()).toPath(), new byte[] {1});
        try (FileWriter out = new FileWriter(new File(dir, "sohu_app_versionName"))) {
            out.write(version);
        }
    }

    @Test
    public void downloadOnlyWhenNoCurrentApkAndNoRecentEnoughApp() throws Exception {
        host.wifi(true);
        // The server's 6.2.0 counts as 6200: a kept apk of 6200 is current, one of 6100 is not.
        leftApk("6200");
        assertEquals(Arrays.asList("app false", "downloading false", "apk true"), startDownloadApk(false));
        leftApk("6100");
        int before = apkRequests();
        assertTrue(startDownloadApk(false).contains("apk false"));
        assertEquals(before + 1, apkRequests());
        // Installed at the switch's checkAPPVersion (4100) or newer, nothing is fetched; older, it is.
        appInstalled(4100);
        assertEquals(Collections.singletonList("app true"), startDownloadApk(false));
        appInstalled(4099);
        assertTrue(startDownloadApk(false).contains("app false"));
        // Off Wi-Fi the download is refused.
        host.wifi(false);
        leftApk("6100");
        assertEquals("failed download apk can only in wifi", startDownloadApk(false).get(4));
        assertNull(started());
    }

    @Test
    public void installOfferedInPlaybackOnceAFewTimesADayThenAppPlays() throws Exception {
        player();
        leftApk("6200");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Shown at the 1st, 5th and 9th request of a day (installDialogCount 3), then no more.
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            if (AppDialogManager.showDialogOnline(activity, "5001", "2", "2", "0")) {
                shown.add(i);
            }
        }
        assertEquals(Arrays.asList(0, 4, 8), shown);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertInstallIntent(started());
        assertNull(started());
        packageAdded(6200);
        Uri handOff = started().getData();
        assertEquals("1.17", handOff.getQueryParameter("action"));
        assertEquals("5001", handOff.getQueryParameter("vid"));
    }

    @Test
    public void backgroundDownloadDuringPlaybackThenInstallAfterFivePlays() throws Exception {
        player();
        host.wifi(true);
        AppDownloadForPlayVideo.startSohuAppDownload();
        File apk = new File(SohuApkFileUtil.getApkFilePath(), SohuApkFileUtil.getApkFileName());
        assertTrue(host.waitUntil(() -> apk.exists() && !SohuApkFileUtil.isDownloading(), 20000));
        int plays = 1;
        Intent install;
        while ((install = started()) == null && plays < 10) {
            AppDownloadForPlayVideo.startSohuAppDownload();
            plays++;
        }
        assertEquals(6, plays);
        assertInstallIntent(install);
    }

    /** The app's screen with its player, which reports to events. */
    private ValsaRoPlayer playerOn(Activity activity, List<String> events) throws Exception {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        screen = new SohuScreenView(activity);
        root.addView(screen);
        ValsaRoPlayer player = player();
        player.setSohuScreenView(screen);
        player.setSohuPlayerMonitor(new SohuPlayerMonitor() {
            @Override
            public void onPlay() {
                events.add("play");
            }

            @Override
            public void onAppPlayStart() {
                events.add("app play start");
            }

            @Override
            public void onAppPlayOver() {
                events.add("app play over");
            }
        });
        return player;
    }

    @Test
    public void offlineVideoHandedToTheAppAndBackOnReturn() throws Exception {
        long[] rows = downloadedRows(9002);
        appInstalled(6200);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        List<String> events = new ArrayList<>();
        playerOn(controller.get(), events);
        OfflinePlayer.playOfflineVideo(controller.get(), rows[1], 30);
        ShadowLooper.idleMainLooper();
        Intent handOff = started();
        assertEquals("android.intent.action.START_SOHUTV", handOff.getAction());
        assertEquals(new File("/sdcard/dl/5002/video.m3u8"), new File(handOff.getStringExtra("videopath")));
        assertEquals("30", handOff.getStringExtra("position"));
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("app play start", "app play over"), events);
    }

    @Test
    public void liveChannelHandedToTheAppAfterFiveMinutes() throws Exception {
        appInstalled(6200);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        ValsaRoPlayer player = playerOn(activity, events);
        host.bindableDownloadSoService();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 100));
        player.setDataSource(new SohuPlayerItemBuilder("tv", 201, (String) null));
        player.play();
        // The window system creates the surface of the video view shown.
        assertTrue(host.waitShowing(screen, () -> events.contains("play"), 10000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Uri live = started().getData();
        assertEquals("3", live.getQueryParameter("ex1"));
        assertEquals("201", live.getQueryParameter("ex2"));
        assertEquals("http://api.videohost.example/files/live/201/high.m3u8", live.getQueryParameter("ex3"));
    }
}
