package com.valsaro.rtmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.sohu.news.videosdk.AndroidHost;
import com.valsaro.rtmp.api.QianfanAppUtil;
import com.valsaro.rtmp.api.QianfanDownloadForPlayVideo;
import com.valsaro.rtmp.api.QianfanDownloadManager;
import com.valsaro.rtmp.qianfanapp.QianfanSwitch;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;

/** The live-show app's switch, version check and apk download, run as an app runs them. */
@RunWith(RobolectricTestRunner.class)
public class QianfanJobsTest {
    private static final String APK = "/files/apk/qianfan_show.apk";
    private static StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final AndroidHost host = new AndroidHost();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private long apkRequests() {
        return server.requests().stream().filter(r -> r.endsWith(APK)).count();
    }

    private List<String> checkAndDownload(String last) throws Exception {
        calls.clear();
        QianfanDownloadManager.getInstance().checkAndDownloadApk(true);
        assertTrue(host.waitUntil(() -> calls.contains(last), 20000));
        return new ArrayList<>(calls);
    }

    private File apk() {
        return new File(QianfanAppUtil.getApkFilePath(app), QianfanAppUtil.QIANFAN_APK_FILE_NAME);
    }

    private void localVersion(String version) throws Exception {
        try (FileWriter out = new FileWriter(new File(QianfanAppUtil.getApkFilePath(app), "qianfan_versionName"))) {
            out.write(version);
        }
    }

    @Test
    public void switchReadVersionCheckedApkDownloaded() throws Exception {
        // The SDK's start asks for the live side's switch (product 27), which the server has on.
        assertTrue(host.waitUntil(() -> QianfanSwitch.getInstance(app).getDownloadQianfanAPK(), 10000));
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("/mobile/control/switch.json?plat=6&poid=27")));
        QianfanDownloadManager.getInstance().addQianfanCheckAndDownloadListener(
                new QianfanDownloadManager.QianfanCheckAndDownloadListener() {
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

                    public void onApkDownloadCompleted(String version) {
                        calls.add("completed " + version);
                    }

                    public void onApkDownloadStart() {
                        calls.add("start");
                    }

                    public void onApkDownloadFailed(String msg) {
                        calls.add("failed " + msg);
                    }
                });
        // The download needs 50 MB free on the device; then, even on the mobile network, it runs.
        String noSpace = "failed " + QianfanAppUtil.DOWNLOAD_ERROR_NO_AVAILABLE_SIZE;
        assertEquals(Arrays.asList("app false", "apk false", "downloading false", "start", noSpace),
                checkAndDownload(noSpace));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // The server's 4.1.0 counts as 4100.
        assertEquals(Arrays.asList("app false", "apk false", "downloading false", "start", "progress 49152",
                "completed 4100"), checkAndDownload("completed 4100"));
        assertArrayEquals(server.file(APK), Files.readAllBytes(apk().toPath()));
        assertEquals(1, apkRequests());

        // The kept apk is as new as the server's: nothing is fetched; an installed app stops the check.
        assertEquals(Arrays.asList("app false", "apk true"), checkAndDownload("apk true"));
        shadowOf(app.getPackageManager()).installPackage(newPackage());
        assertEquals(Collections.singletonList("app true"), checkAndDownload("app true"));
        shadowOf(app.getPackageManager()).removePackage(QianfanAppUtil.QIANFAN_PACKAGENAME);

        // The download in playback: only on Wi-Fi, only when the kept apk is older than the server's.
        localVersion("4000");
        QianfanDownloadForPlayVideo.startQianfanAppDownload(app);
        host.wifi(true);
        localVersion("4100");
        QianfanDownloadForPlayVideo.startQianfanAppDownload(app);
        host.waitUntil(() -> false, 1000);
        assertEquals(1, apkRequests());
        localVersion("4000");
        QianfanDownloadForPlayVideo.startQianfanAppDownload(app);
        assertTrue(host.waitUntil(() -> apkRequests() == 2 && "4100".equals(QianfanAppUtil.getVersionNameFromFile(app))
                && server.statisticRequests().stream().filter(r -> r.contains("=20014&") || r.contains("=20015&"))
                        .count() == 2, 10000));
    }

    private static PackageInfo newPackage() {
        PackageInfo info = new PackageInfo();
        info.packageName = QianfanAppUtil.QIANFAN_PACKAGENAME;
        return info;
    }
}
