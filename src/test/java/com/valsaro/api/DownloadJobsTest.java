package com.valsaro.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.sohu.news.videosdk.AndroidHost;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;

/**
 * Job 9 (offline downloads through SohuDownloadManager) and job 6 (playing a finished download) as
 * an app runs them, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    static final String FILES = "http://api.videohost.example/files";
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The device's part: its storage has room (4 GiB free). */
    @Before
    public void freeSpace() {
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
    }

    /** An app's observer: keeps "taskId callback:state" (or "taskId error:code") of every call. */
    public static class Recorder implements SohuDownloadObserver {
        public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        public final List<DownloadInfo> added = Collections.synchronizedList(new ArrayList<DownloadInfo>());
        public volatile boolean allowStart = true;
        public volatile boolean allowResume = true;

        private void call(DownloadInfo info, String what) {
            calls.add((info == null ? -1 : info.getTaskId()) + " " + what);
        }

        public boolean has(long taskId, String what) {
            return calls.contains(taskId + " " + what);
        }

        public int count(long taskId, String what) {
            return Collections.frequency(new ArrayList<String>(calls), taskId + " " + what);
        }

        public List<String> of(long taskId) {
            List<String> of = new ArrayList<String>();
            for (String call : new ArrayList<String>(calls)) {
                if (call.startsWith(taskId + " ")) {
                    of.add(call.substring(call.indexOf(' ') + 1));
                }
            }
            return of;
        }

        @Override
        public void onAdd(DownloadInfo info) {
            added.add(info);
            call(info, "add:" + info.getDownloadState());
        }

        @Override
        public void onWait(DownloadInfo info) {
            call(info, "wait:" + info.getDownloadState());
        }

        @Override
        public boolean onStart(DownloadInfo info) {
            call(info, "start:" + info.getDownloadState());
            return allowStart;
        }

        @Override
        public boolean onResume(DownloadInfo info) {
            call(info, "resume:" + info.getDownloadState());
            return allowResume;
        }

        @Override
        public void onPause(DownloadInfo info) {
            call(info, "pause:" + info.getDownloadState());
        }

        @Override
        public void onProgressed(DownloadInfo info) {
            call(info, "progress:" + info.getDownloadState());
        }

        @Override
        public void onCompleted(DownloadInfo info) {
            call(info, "completed:" + info.getDownloadState());
        }

        @Override
        public void onRemoved(DownloadInfo info) {
            call(info, "removed:" + info.getDownloadState());
        }

        @Override
        public void onError(DownloadInfo info, int errorCode) {
            call(info, "error:" + errorCode);
        }
    }

    static byte[] read(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void vidDownloadKeepsSegmentsAndLocalPlaylistsAndItsRow() throws Exception {
        AndroidHost host = new AndroidHost();
        SohuDownloadManager manager = SohuDownloadManager.getInstance();
        Recorder rec = new Recorder();
        manager.registerDownloadObserver(rec);
        DownloadInfo info = new DownloadInfo(5001, 9001, 1, 2);
        info.setAlbum_name("My harbour");
        assertTrue(manager.addTask(info));
        final long id = manager.getTaskByVid(5001).getTaskId();
        assertTrue(rec.of(id).toString(), host.waitUntil(() -> rec.has(id, "completed:7"), 20000));
        assertEquals(Arrays.asList("add:3", "wait:3", "start:4"), rec.of(id).subList(0, 3));
        List<String> calls = rec.of(id);
        assertEquals(Arrays.asList("progress:7", "completed:7"), calls.subList(calls.size() - 2, calls.size()));

        // The row: what the server said, the app's own album name, and no download address for the app.
        DownloadInfo done = manager.getTaskById(id);
        assertEquals("Harbour Lights 1", done.getTitle());
        assertEquals("My harbour", done.getAlbum_name());
        assertEquals(96000, done.getDownloadedSize());
        assertEquals(1.0f, done.getDownloadProgress(), 0);
        assertNull(done.getDownloadUrl());
        assertEquals(Arrays.asList(id), ids(manager.getCompletedTasks()));
        assertTrue(manager.getUncompletedTasks().isEmpty());

        // The segments, the playlist with local paths (also under the readable .sohutv name) and the original.
        File dir = new File(done.getSaveDir(), "5001_1");
        for (int n = 1; n <= 6; n++) {
            assertArrayEquals(server.file("/files/video/5001/high/" + n + ".ts"), read(new File(dir, "5001_1_" + n)));
        }
        String playlist = new String(server.file("/files/video/5001/high.m3u8"), "UTF-8");
        String local = playlist.replaceAll("http://\\S+/(\\d+)\\.ts", dir.getPath() + "/5001_1_$1");
        assertEquals(local, new String(read(new File(dir, "5001_1.m3u8")), "UTF-8"));
        assertEquals(local, new String(read(new File(dir, "Harbour Lights 1_1_24_2_9001_5001.sohutv")), "UTF-8"));
        assertEquals(playlist, new String(read(new File(dir, "5001_1.link")), "UTF-8"));

        // A new manager finds the row; removing the task deletes its files and row.
        manager.destroy();
        SohuDownloadManager again = SohuDownloadManager.getInstance();
        assertNotSame(manager, again);
        assertEquals(7, again.getTaskByVid(5001).getDownloadState());
        again.registerDownloadObserver(rec);
        again.removeTask(id);
        assertTrue(host.waitUntil(() -> rec.has(id, "removed:7"), 5000));
        assertFalse(dir.exists());
        assertNull(again.getTaskById(id));
    }

    @Test
    public void urlDownloadPausesAndResumesWhereItStopped() throws Exception {
        AndroidHost host = new AndroidHost();
        SohuDownloadManager manager = SohuDownloadManager.getInstance();
        Recorder rec = new Recorder();
        manager.registerDownloadObserver(rec);
        manager.setMaxDownloads(1);
        assertEquals(1, manager.getMaxDownloads());
        byte[] trailer = server.file("/files/plain/trailer.mp4");
        assertTrue(manager.addTask(new DownloadInfo(FILES + "/plain/trailer.mp4")));
        assertTrue(manager.addTask(new DownloadInfo(5002, 9001, 1, 1)));
        final long a = rec.added.get(0).getTaskId();
        final long b = rec.added.get(1).getTaskId();

        // One download at a time: the episode waits while the trailer comes in; both pause.
        assertTrue(host.waitUntil(() -> rec.has(a, "progress:4"), 10000));
        assertEquals(3, manager.getTaskById(b).getDownloadState());
        manager.pauseAllTasks();
        assertTrue(host.waitUntil(() -> rec.has(a, "pause:5") && rec.has(b, "pause:5"), 5000));
        assertFalse(rec.has(b, "start:4"));
        DownloadInfo paused = manager.getTaskById(a);
        final File file = new File(paused.getSaveDir(), paused.getSaveFileName());
        final long stopped = paused.getDownloadedSize();
        assertTrue(stopped > 0 && stopped < trailer.length);
        assertEquals(stopped, file.length());
        assertEquals(2, manager.getUncompletedTasks().size());

        // Both go on; the trailer first, from the byte it stopped at; paused again, the episode gets its turn.
        manager.resumeAllTasks();
        assertTrue(host.waitUntil(() -> rec.has(a, "resume:4") && file.length() > stopped, 10000));
        manager.pauseTask(a);
        assertTrue(host.waitUntil(() -> rec.has(b, "completed:7") && rec.count(a, "pause:5") == 2, 20000));
        manager.resumeTask(a);
        assertTrue(host.waitUntil(() -> rec.has(a, "completed:7"), 20000));
        assertArrayEquals(trailer, read(file));
        assertEquals(Arrays.asList(a, b), ids(manager.getCompletedTasks()));
        assertEquals(Arrays.asList("add:3", "wait:3", "start:4"), rec.of(a).subList(0, 3));

        manager.removeTask(b);
        assertTrue(host.waitUntil(() -> rec.has(b, "removed:7"), 5000));
        assertFalse(new File(paused.getSaveDir(), "5002_1").exists());
        assertEquals(Arrays.asList(a), ids(manager.getAllTasks()));
        manager.removeAllTasks();
        assertTrue(host.waitUntil(() -> rec.has(a, "removed:7"), 5000));
        assertFalse(file.exists());
        assertTrue(manager.getAllTasks().isEmpty());
        manager.setMaxDownloads(2);
    }

    @Test
    public void finishedDownloadPlaysFromItsFile() throws Exception {
        AndroidHost host = new AndroidHost().bindableDownloadSoService();
        SohuDownloadManager manager = SohuDownloadManager.getInstance();
        Recorder rec = new Recorder();
        manager.registerDownloadObserver(rec);
        // No native player on this device: the app has vid downloads fetch the MP4.
        SohuPlayerSetting.setDownloadWithSo(true);
        try {
            assertTrue(manager.addTask(new DownloadInfo(5101, 0, 1, 2)));
            final long id = rec.added.get(0).getTaskId();
            assertTrue(host.waitUntil(() -> rec.has(id, "completed:7"), 20000));
        } finally {
            SohuPlayerSetting.setDownloadWithSo(false);
        }
        DownloadInfo done = manager.getTaskByVid(5101);
        assertEquals(DownloadInfo.DOWNLOAD_TYPE_MP4, done.getDownloadVideoType());
        File file = new File(done.getSaveDir(), "5101");
        assertArrayEquals(server.file("/files/video/5101.mp4"), read(file));

        // The device's part: the system player knows the file's length.
        final List<DataSource> sources = Collections.synchronizedList(new ArrayList<DataSource>());
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(source);
            return new ShadowMediaPlayer.MediaInfo(2000, 0);
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        SohuScreenView screen = new SohuScreenView(activity);
        root.addView(screen);
        activity.setContentView(root);
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        ValsaRoPlayer player = new ValsaRoPlayer();
        player.setSohuScreenView(screen);
        player.setSohuPlayerMonitor(new SohuPlayerMonitor() {
            @Override
            public void onPrepared() {
                events.add("prepared");
            }

            @Override
            public void onPlay() {
                events.add("play");
            }

            @Override
            public void onComplete() {
                events.add("complete");
            }

            @Override
            public void onError(SohuPlayerError error) {
                events.add("error " + error);
            }
        });
        player.setDataSource(new SohuPlayerItemBuilder("offline", done.getTaskId(), activity));
        player.play();
        // The device's part: the video view's surface is created once the view is on screen.
        assertTrue(events.toString(), host.waitShowing(screen, () -> events.contains("complete"), 25000));
        assertEquals(Arrays.asList("prepared", "play", "complete"), events);
        assertEquals(Arrays.asList(DataSource.toDataSource(file.getPath())), sources);
        player.release();
        manager.removeTask(done.getTaskId());
        assertFalse(file.exists());
    }

    static List<Long> ids(List<DownloadInfo> tasks) {
        List<Long> ids = new ArrayList<Long>();
        for (DownloadInfo task : tasks) {
            ids.add(task.getTaskId());
        }
        return ids;
    }
}
