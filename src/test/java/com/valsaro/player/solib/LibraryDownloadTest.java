package com.valsaro.player.solib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sohu.news.videosdk.AndroidHost;
import com.sohu.player.SDKUpdateLib;
import com.valsaro.api.SohuPlayerLibLoadListener;
import com.valsaro.api.SohuPlayerLibManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/** The native-library download (DownloadSoManager → DownloadSoService → DownloadSoTask) and its facade. */
@RunWith(RobolectricTestRunner.class)
public class LibraryDownloadTest {
    private static StandInServer server;
    private AndroidHost host;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The singletons outlive a test; dropping them is what a new process does. */
    @Before
    public void newProcess() {
        for (Class<?> c : new Class<?>[] {PlayerlibManager.class, DownloadSoManager.class, DownloadSoTask.class}) {
            ReflectionHelpers.setStaticField(c, "mInstance", null);
        }
        host = new AndroidHost();
    }

    /** Records the callbacks of both listener kinds, in order. */
    private static class Events implements DownloadSoManager.DownloadSoListener, SohuPlayerLibLoadListener {
        final List<String> list = new ArrayList<String>();
        int progress;
        int total;

        public void onDownloadStart() { list.add("start"); }
        public void onDownloadProgress(int progress, int total) { this.progress = progress; this.total = total; }
        public void onDownloadCompleted() { list.add("completed"); }
        public void onDownloadFailed() { list.add("failed"); }
        public void onAskForDownload() { list.add("ask"); }
        public void onDownloadComplete() { list.add("complete"); }
        public void onProgressUpdate(long downloadedSize, long totalSize) { list.add("progress"); }
        public void onFailed() { list.add("failed"); }
        public void onDownloadCancel() { list.add("cancel"); }
        public void onLoadResult(boolean success) { list.add("loaded " + success); }

        boolean ended() { return list.contains("completed") || list.contains("failed"); }
    }

    private Events download() throws Exception {
        Events events = new Events();
        host.bindableDownloadSoService();
        DownloadSoManager.getInstance().startDownloadSo(events);
        assertTrue(host.waitUntil(events::ended, 30000));
        return events;
    }

    private static String[] soDir() {
        String[] names = new File(PlayerlibManager.getInstance().getCurrentSoDir()).list();
        names = names == null ? new String[0] : names;
        Arrays.sort(names);
        return names;
    }

    @Test
    public void downloadFetchesChecksAndUnpacksTheLibrary() throws Exception {
        Events facade = new Events();
        assertTrue(SohuPlayerLibManager.isNeedDownLoadSo());
        SohuPlayerLibManager.initSohuPlayer(facade);
        // The facade's own download is not wired: agreeing is answered as failed, as documented.
        SohuPlayerLibManager.onDownloadLibComfirm(true);
        SohuPlayerLibManager.cancelDownloadLib();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("ask", "loaded false", "failed", "cancel"), facade.list);

        Events events = download();
        assertEquals(Arrays.asList("start", "completed"), events.list);
        int zipSize = server.file("/files/so/sdk_so_112.zip").length;
        assertEquals(zipSize, events.progress);
        assertEquals(zipSize, events.total);
        List<String> expected = new ArrayList<String>(Arrays.asList(server.get("so.files").split(",")));
        expected.add("sdk_so_112_normal.zip");
        expected.sort(null);
        assertEquals(expected, Arrays.asList(soDir()));
        assertTrue(server.requests().contains("GET https://api.videohost.example/files/so/sdk_so_112.zip"));
        assertFalse(SohuPlayerLibManager.isNeedDownLoadSo());

        // Present now: the facade loads at once, and a new download request completes at once.
        facade.list.clear();
        SohuPlayerLibManager.initSohuPlayer(facade);
        Events again = new Events();
        DownloadSoManager.getInstance().startDownloadSo(again);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded true"), facade.list);
        assertEquals(Arrays.asList("completed"), again.list);
    }

    @Test
    public void downloadFailsWhenTheServerIsUnreachableOrTheZipDoesNotMatchItsMd5() throws Exception {
        server.stop();
        try {
            assertEquals(Arrays.asList("start", "failed"), download().list);
            assertEquals(0, soDir().length);

            // The server publishes a checksum that the zip does not have.
            server = StandInServer.start();
            server.set("so.soMd5Code", "00000000000000000000000000000000");
            host.bindableDownloadSoService();
            Events events = new Events();
            DownloadSoManager.getInstance().startDownloadSo(events);
            assertTrue(host.waitUntil(events::ended, 30000));
            assertEquals(Arrays.asList("start", "failed"), events.list);
            assertEquals(Arrays.asList("sdk_so_112_normal.zip"), Arrays.asList(soDir()));
            assertTrue(SohuPlayerLibManager.isNeedDownLoadSo());
            // 19074: the zip's MD5 differs from the server's soMd5Code.
            assertTrue(host.waitUntil(() -> server.statisticRequests().toString().contains("url=19074&"), 10000));
        } finally {
            server.stop();
            server = StandInServer.start();
        }
    }

    @Test
    public void appLibraryFoldersCountOnlyWhereTheFilesAre() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "applib");
        assertTrue(dir.mkdirs());
        SohuPlayerLibManager.setMylibPath(dir.getPath(), "rawso");
        SohuPlayerLibManager.setMyDecdir(dir.getPath());
        assertTrue(SohuPlayerLibManager.isNeedDownLoadSo());
        assertEquals("", ReflectionHelpers.getStaticField(SDKUpdateLib.class, "decSOPath"));

        assertTrue(new File(dir, "rawso").createNewFile());
        assertTrue(new File(dir, "libDecRes_sdk.so").createNewFile());
        SohuPlayerLibManager.setMylibPath(dir.getPath(), "rawso");
        SohuPlayerLibManager.setMyDecdir(dir.getPath());
        assertFalse(SohuPlayerLibManager.isNeedDownLoadSo());
        assertEquals(dir.getPath() + File.separator,
                ReflectionHelpers.getStaticField(SDKUpdateLib.class, "decSOPath"));
    }
}
