package com.valsaro.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sohu.news.videosdk.AndroidHost;
import com.valsaro.api.DownloadJobsTest.Recorder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Arrays;

import standin.StandInServer;

/**
 * What SohuDownloadManager refuses, and the codes observers get. One test in its own process: the SDK
 * keeps the context of the run it started in, and this test takes the device off the network.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadRefusalsTest {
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
    public void refusalsReportTheirCodes() throws Exception {
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        AndroidHost host = new AndroidHost();
        SohuDownloadManager manager = SohuDownloadManager.getInstance();
        final Recorder rec = new Recorder();
        manager.registerDownloadObserver(rec);

        // 1: neither an address nor a vid; 14 and 16: pausing or resuming a task that does not exist.
        assertFalse(manager.addTask(new DownloadInfo(null)));
        manager.pauseTask(99);
        manager.resumeTask(99);
        assertTrue(rec.calls.toString(), host.waitUntil(
                () -> rec.calls.containsAll(Arrays.asList("0 error:1", "99 error:14", "-1 error:16")), 5000));

        // 10: the app refuses the start; the task stays, failed, and the same video is not added twice (4).
        rec.allowStart = false;
        assertTrue(manager.addTask(new DownloadInfo(5101, 0, 1, 1)));
        final long id = rec.added.get(0).getTaskId();
        assertTrue(host.waitUntil(() -> rec.has(id, "error:10"), 5000));
        assertEquals(DownloadInfo.STATE_FOR_FAILED, manager.getTaskById(id).getDownloadState());
        rec.allowStart = true;
        assertFalse(manager.addTask(new DownloadInfo(5101, 0, 1, 2)));
        assertTrue(host.waitUntil(() -> rec.has(0, "error:4"), 5000));

        // 17: the app refuses going on; 8: going on with no network.
        rec.allowResume = false;
        manager.resumeTask(id);
        assertTrue(host.waitUntil(() -> rec.has(id, "error:17"), 5000));
        rec.allowResume = true;
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        manager.resumeTask(id);
        assertTrue(host.waitUntil(() -> rec.has(id, "error:8"), 5000));
        assertEquals(Arrays.asList("add:3", "wait:3", "start:4", "error:10", "wait:3", "resume:4", "error:17",
                "wait:3", "resume:4", "error:8"), rec.of(id));
        assertEquals(DownloadInfo.STATE_FOR_FAILED, manager.getTaskById(id).getDownloadState());
        host.wifi(true);

        // 15: going on with a task that is running; 4: the same address again, while another address is new.
        String url = DownloadJobsTest.FILES + "/plain/trailer.mp4";
        assertTrue(manager.addTask(new DownloadInfo(url)));
        final long running = rec.added.get(1).getTaskId();
        assertTrue(host.waitUntil(() -> rec.has(running, "start:4"), 5000));
        manager.resumeTask(running);
        assertFalse(manager.addTask(new DownloadInfo(url)));
        assertTrue(manager.addTask(new DownloadInfo(DownloadJobsTest.FILES + "/video/5001.mp4")));
        assertTrue(host.waitUntil(() -> rec.has(running, "error:15") && rec.count(0, "error:4") == 2, 5000));

        // Removing all tasks leaves none running: the removed one is unknown (16).
        manager.removeAllTasks();
        manager.resumeTask(running);
        assertTrue(rec.calls.toString(), host.waitUntil(() -> rec.count(-1, "error:16") == 2, 5000));
        assertEquals(1, rec.count(running, "error:15"));
    }
}
