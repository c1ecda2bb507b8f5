package com.valsaro.player.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sohu.news.videosdk.AndroidHost;
import com.valsaro.api.DownloadInfo;
import com.valsaro.api.DownloadJobsTest.Recorder;
import com.valsaro.api.SohuDownloadManager;
import com.valsaro.player.db.DownloadTable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/**
 * The rules the download jobs rest on: resuming an HLS download after the app was killed, the free
 * space kept beside a download, and how a task is kept in its database row.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freeSpace() {
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
    }

    @Test
    public void downloadKilledMidwayResumesFromTheLastSegmentOnDisk() throws Exception {
        AndroidHost host = new AndroidHost();
        SohuDownloadManager manager = SohuDownloadManager.getInstance();
        Recorder rec = new Recorder();
        manager.registerDownloadObserver(rec);
        assertTrue(manager.addTask(new DownloadInfo(5003, 9001, 1, 1)));
        final long id = rec.added.get(0).getTaskId();
        assertTrue(host.waitUntil(() -> rec.has(id, "completed:7"), 20000));

        // The app is killed while segment 2 comes in: segment 1 whole, 2 cut short, 3 and 4 missing.
        DownloadTable table = DownloadTable.getInstatnce(RuntimeEnvironment.getApplication());
        DownloadInfo row = table.getDownloadInfoById(id);
        File dir = new File(row.getSaveDir(), "5003_1");
        RandomAccessFile cut = new RandomAccessFile(new File(dir, "5003_1_2"), "rw");
        cut.setLength(1000);
        cut.close();
        assertTrue(new File(dir, "5003_1_3").delete() && new File(dir, "5003_1_4").delete());
        row.setDownloadState(DownloadInfo.STATE_FOR_RUNNING);
        row.setDownloadedSize(9000);
        table.updtateDownloadInfo(row);

        // The next start finds the task paused; going on fetches the playlist and segments 2 to 4 only.
        manager.destroy();
        SohuDownloadManager again = SohuDownloadManager.getInstance();
        assertEquals(DownloadInfo.STATE_FOR_STOPPED, again.getTaskById(id).getDownloadState());
        again.registerDownloadObserver(rec);
        int before = server.requests().size();
        again.resumeAllTasks();
        assertTrue(host.waitUntil(() -> rec.count(id, "completed:7") == 2, 20000));
        List<String> fetched = new ArrayList<String>();
        for (String request : server.requests().subList(before, server.requests().size())) {
            if (request.contains("/files/video/5003/")) {
                fetched.add(request.replaceAll(".*/files/video/5003/([^?]*).*", "$1"));
            }
        }
        assertEquals(Arrays.asList("nor.m3u8", "nor/2.ts", "nor/3.ts", "nor/4.ts"), fetched);
        for (int n = 1; n <= 4; n++) {
            assertArrayEquals(server.file("/files/video/5003/nor/" + n + ".ts"),
                    Files.readAllBytes(new File(dir, "5003_1_" + n).toPath()));
        }
        again.removeTask(id);
    }

    @Test
    public void downloadNeedsItsSizeAnd20MiBFree() throws Exception {
        AndroidHost host = new AndroidHost();
        SohuDownloadManager manager = SohuDownloadManager.getInstance();
        Recorder rec = new Recorder();
        manager.registerDownloadObserver(rec);
        // Video 5101 in nor is 24000 bytes; with 4096-byte blocks, 20 MiB more is 5125.9 blocks.
        ShadowStatFs.registerStats("/", 1 << 20, 5125, 5125);
        assertTrue(manager.addTask(new DownloadInfo(5101, 0, 1, 1)));
        final long id = rec.added.get(0).getTaskId();
        assertTrue(host.waitUntil(() -> rec.has(id, "error:13"), 10000));
        assertEquals(DownloadInfo.STATE_FOR_FAILED, manager.getTaskById(id).getDownloadState());

        ShadowStatFs.registerStats("/", 1 << 20, 5126, 5126);
        manager.resumeTask(id);
        assertTrue(host.waitUntil(() -> rec.has(id, "completed:7"), 10000));
        manager.removeTask(id);
    }

    @Test
    public void rowsKeepStateDefinitionProgressAndKind() {
        DownloadTable table = DownloadTable.getInstatnce(RuntimeEnvironment.getApplication());
        int[] definitions = {1, 2, 4, 8, 22};
        int[] readBack = {1, 2, 4, 0, 22};
        for (int i = 0; i < definitions.length; i++) {
            DownloadInfo info = new DownloadInfo(7001 + i, 9001, 1, definitions[i]);
            info.setDownloadState(i == 0 ? DownloadInfo.STATE_FOR_SUCCESSED : DownloadInfo.STATE_FOR_STOPPED);
            info.setDownloadProgress(0.25f);
            info.setDownloadVideoType(i % 2);
            long id = table.add(info);
            DownloadInfo row = table.getDownloadInfoByVid(7001 + i);
            assertEquals(id, row.getTaskId());
            assertEquals(readBack[i], row.getDefinition());
            assertEquals(info.getDownloadState(), row.getDownloadState());
            assertEquals(i == 0 ? 1f : 0.25f, row.getDownloadProgress(), 0);
            assertEquals(i % 2, row.getDownloadVideoType());
            assertTrue(table.removeDownloadTask(id));
        }
    }
}
