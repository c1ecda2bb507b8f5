package com.valsaro.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qf56.qfvr.VrJobsTest;
import com.qf56.qfvr.sdk.widget.VRPlayerMode;
import com.sohu.news.videosdk.AndroidHost;
import com.valsaro.player.base.AppContext;
import com.valsaro.player.config.PreferencesUtil;
import com.valsaro.player.solib.PlayerBlackList;
import com.valsaro.player.widget.SohuVrView;
import com.valsaro.player.widget.SystemVideoView;
import com.valsaro.rtmp.api.RtmpPlayItem;
import com.valsaro.rtmp.api.RtmpPlayerMonitor;
import com.valsaro.rtmp.api.RtmpSohuScreenView;
import com.valsaro.rtmp.api.RtmpVideoPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

/**
 * Jobs 3, 4, 5, 8, 14 and 17 as an app runs them: an Activity holding a SohuScreenView, a ValsaRoPlayer
 * with a monitor, against the stand-in server. The device's decoder is Robolectric's MediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackJobsTest {
    static final String FILES = "http://api.videohost.example/files";
    private static StandInServer server;
    private App app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
        // The server limits this device by IP: only videos marked ip_limit (5003) are refused.
        server.set("userlimit.iplimit", "1");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void release() {
        app.close();
    }

    @Test
    public void playsANetworkUrlAndALocalFileWithTheControls() throws Exception {
        app = new App(12000);
        assertEquals(0, app.player.getCurrentSpeed());
        app.player.setDataSource(new SohuPlayerItemBuilder("night", FILES + "/video/5101.mp4"));
        app.player.play();
        app.expect("progress", 10000);
        assertTrue(app.screen.getChildAt(0) instanceof SystemVideoView);
        assertTrue(app.source().startsWith(FILES + "/video/5101.mp4?plat=6&uid="));
        app.monitor.expectInOrder("loading", "item -1", "loaded", "preparing", "prepared", "play", "progress");
        assertTrue(app.monitor.events.contains("prev/next false/false"));
        assertEquals(12000, app.player.getDuration());

        app.player.setVolume(0);
        assertEquals(0f, app.mediaPlayer().getLeftVolume(), 0);
        app.player.pause();
        assertFalse(app.player.isPlaybackState());
        // A seek goes on playing from the new position.
        assertTrue(app.player.seekTo(6000));
        app.expect(() -> app.count("play") == 2, 3000);
        assertTrue(app.player.fastForward(2));
        app.expect(() -> app.player.getCurrentPosition() >= 8000, 3000);
        assertTrue(app.player.fastBackward(1));
        app.expect(() -> app.count("play") == 4, 3000);
        assertFalse(app.player.fastForward(10));

        // stop(true) keeps the breakpoint: play() starts again there.
        app.player.stop(true);
        assertTrue(app.monitor.events.contains("stop"));
        app.player.play();
        app.expect(() -> app.count("prepared") == 2, 5000);
        assertTrue(app.player.getCurrentPosition() >= 7000);
        app.expect("complete", 6000);

        // A local file is played as it is, with nothing appended.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "night.mp4");
        Files.write(file.toPath(), server.file("/files/video/5101.mp4"));
        app.monitor.events.clear();
        app.player.setDataSource(new SohuPlayerItemBuilder("local", file.getPath()));
        app.player.play();
        app.expect("play", 10000);
        assertEquals(file.getPath(), app.source());

        // After release the monitor hears nothing more.
        app.player.release();
        int heard = app.monitor.events.size();
        app.host.waitUntil(() -> false, 600);
        assertEquals(heard, app.monitor.events.size());
        assertTrue(app.mediaPlayer().getState() == ShadowMediaPlayer.State.END);
    }

    @Test
    public void playsAlbumVideosByAidVidSite() throws Exception {
        app = new App(24000);
        int before = server.requests().size();
        app.player.setDataSource(new SohuPlayerItemBuilder("ep1", 9001, 5001, 1));
        app.player.play();
        app.expect("progress", 10000);
        assertTrue(server.requests().subList(before, server.requests().size()).toString().contains("/v4/video/channelinfo/5001.json?"));
        // Without the native player only the MP4 stream (fluency) plays.
        assertTrue(app.source().startsWith(FILES + "/video/5001.mp4?"));
        assertEquals(Arrays.asList(1), app.player.getSupportDefinitions());
        assertTrue(app.monitor.events.contains("prev/next false/true"));
        // The album list loads the album's info, which allows downloads.
        app.expect(() -> app.player.mDataProvider.getCurrentItem().canDownload(), 5000);

        app.changeGap();
        int position = app.player.getCurrentPosition();
        app.player.changeDefinition(4);
        app.expect(() -> app.count("play") == 2, 5000);
        assertTrue(app.monitor.events.contains("definition"));
        assertEquals(1, app.player.getCurrentDefinition());
        assertTrue(app.player.getCurrentPosition() >= position);

        app.changeGap();
        app.monitor.events.clear();
        app.player.next();
        app.expect("play", 10000);
        assertEquals(5002, app.monitor.lastItem().getVid());
        assertTrue(app.source().startsWith(FILES + "/video/5002.mp4?"));
        assertTrue(app.monitor.events.contains("prev/next true/true"));
        app.changeGap();
        app.monitor.events.clear();
        app.player.previous();
        app.expect("play", 10000);
        assertTrue(app.source().startsWith(FILES + "/video/5001.mp4?"));

        // A list of the app's own: the index picks the item, appended items follow.
        ArrayList<SohuPlayerItemBuilder> list = new ArrayList<SohuPlayerItemBuilder>();
        list.add(new SohuPlayerItemBuilder("ep1", 9001, 5001, 1));
        list.add(new SohuPlayerItemBuilder("ep2", 9001, 5002, 1));
        app.player.setDataSource(list, 1);
        app.player.appendDataSource(new SohuPlayerItemBuilder("night", 0, 5101, 1));
        assertEquals(3, app.player.getVideoList().size());
        app.monitor.events.clear();
        app.player.play();
        app.expect("play", 10000);
        assertTrue(app.source().startsWith(FILES + "/video/5002.mp4?"));
        app.changeGap();
        app.monitor.events.clear();
        app.player.playIndex(2);
        app.expect("play", 10000);
        assertEquals("[item 2]", app.monitor.eventsOf("item ").toString());
        assertTrue(app.source().startsWith(FILES + "/video/5101.mp4?"));
    }

    @Test
    public void reportsTheServersIpLimit() throws Exception {
        // The player asks the server for the device's limits when it is made, at most every 2 h; the
        // SDK's singletons outlive each test here, so the time of an earlier test's asking is dropped.
        PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setUserlimitLastaccessTime(-1);
        app = new App(16000);
        app.host.waitUntil(() -> AppContext.getInstance().getUserLimit().getAreacode() > 0, 5000);
        app.player.setDataSource(new SohuPlayerItemBuilder("ep3", 9001, 5003, 1));
        app.player.play();
        app.expect("fail IP_LIMIT", 10000);
        app.host.waitUntil(() -> false, 500);
        assertFalse(app.monitor.events.contains("prepared"));
        assertTrue(app.mediaPlayers.isEmpty());
    }

    @Test
    public void playsLiveTvByTvIdAndByUrl() throws Exception {
        app = new App(60000);
        app.player.setDataSource(new SohuPlayerItemBuilder("tv", 201, (String) null).setStartPosition(5000));
        app.player.play();
        app.expect("progress", 10000);
        assertTrue(server.requests().toString().contains("/tv_live/live/LiveDetail.json?"));
        assertTrue(app.source().startsWith(FILES + "/live/201/high.m3u8?"));
        assertTrue(app.player.getCurrentPosition() < 5000);
        assertEquals("tv", app.monitor.lastItem().getId());

        app.monitor.events.clear();
        app.player.setDataSource(new SohuPlayerItemBuilder("tv", 0, FILES + "/live/201/nor.m3u8"));
        app.player.play();
        app.expect("play", 10000);
        assertTrue(app.source().startsWith(FILES + "/live/201/nor.m3u8?"));
    }

    @Test
    public void settingsSkipHeaderAndTailAndGoOnToTheNextVideo() throws Exception {
        app = new App(24000);
        SohuPlayerSetting.setNeedSkipHeader(true);
        SohuPlayerSetting.setNeedSkipTail(true);
        SohuPlayerSetting.setPreferDefinition(4);
        try {
            app.player.setDataSource(new SohuPlayerItemBuilder("ep1", 9001, 5001, 1));
            app.player.play();
            app.expect("progress", 10000);
            // The server's header ends at 2 s, its tail starts at 22 s.
            assertTrue(app.monitor.events.contains("skip header"));
            assertTrue(app.player.getCurrentPosition() >= 2000);
            // Without the native player the preferred super definition falls back to fluency.
            assertEquals(1, app.player.getCurrentDefinition());
            app.changeGap();
            app.player.seekTo(21500);
            app.expect(() -> app.monitor.items.size() == 2, 10000);
            assertTrue(app.monitor.events.contains("skip tail"));
            assertTrue(app.monitor.events.contains("play over"));
            assertFalse(app.monitor.events.contains("complete"));
            assertEquals(5002, app.monitor.lastItem().getVid());
        } finally {
            SohuPlayerSetting.setNeedSkipHeader(false);
            SohuPlayerSetting.setNeedSkipTail(false);
            SohuPlayerSetting.setPreferDefinition(2);
        }
    }

    @Test
    public void playsVrVideoInTheVrPlayer() throws Exception {
        app = new App(10000);
        assertTrue(PlayerBlackList.getInstance().isSupportVR());
        SohuPlayerItemBuilder item = new SohuPlayerItemBuilder("vr", FILES + "/video/5101.mp4");
        item.setIsVR(true);
        app.player.setDataSource(item);
        app.player.play();
        app.expect(() -> app.screen.getChildAt(0) instanceof SohuVrView, 10000);
        SohuVrView view = (SohuVrView) app.screen.getChildAt(0);
        org.rajawali3d.h.d renderer = VrJobsTest.rendererOf(view);
        VrJobsTest.surfaceReady(renderer);
        app.expect("progress", 5000);
        // A seek ends its loading: the video plays on, pauses, and after a paused seek plays again.
        app.player.seekTo(3000);
        app.expect(() -> app.count("play") == 2, 3000);
        app.player.pause();
        app.expect("pause", 3000);
        app.player.seekTo(6000);
        app.player.play();
        app.expect(() -> app.player.getCurrentPosition() > 6000, 3000);

        app.player.setPlayerMode(2);
        assertEquals(VRPlayerMode.VRDouble360Mode, view.getmCurrentPlayMode());
        app.player.visualReset();
        app.player.setTouchEnable(false);
        assertFalse(view.getTouchEnable());
    }

    @Test
    public void rtmpRunsToTheNativePlayerWhichIsUnsupported() throws Exception {
        app = new App(10000);
        RtmpSohuScreenView view = new RtmpSohuScreenView(app.activity);
        app.root.addView(view);
        final List<String> events = new ArrayList<String>();
        RtmpVideoPlayer rtmp = new RtmpVideoPlayer(app.activity);
        rtmp.setRtmpPlayerMonitor(new RtmpPlayerMonitor() {
            @Override public void onStateChanged(int state) { events.add("state " + state); }
            @Override public void onPreparedListener() { events.add("prepared"); }
            @Override public void onFail(String reason) { events.add("fail " + reason); }
            @Override public void onNoSupportSohuPlayer() { events.add("not supported"); }
        });
        rtmp.setRtmpScreenView(view);
        rtmp.play();
        assertEquals("[fail mPlayItem == null, fail not ready]", events.toString());

        events.clear();
        rtmp.setRtmpPlayItem(new RtmpPlayItem("rtmp://live.example/harbour/201", true));
        rtmp.play();
        app.host.waitUntil(() -> false, 500);
        assertEquals("[not supported]", events.toString());
        assertFalse(rtmp.isPlaying());
        rtmp.release();
    }

    /** The app's part (an Activity holding the SohuScreenView, the player and its monitor) and the device's part. */
    static class App {
        /** The device's clock runs on between apps; Robolectric starts it again for each test. */
        private static long clock;
        final AndroidHost host = new AndroidHost().bindableDownloadSoService();
        final List<ShadowMediaPlayer> mediaPlayers = Collections.synchronizedList(new ArrayList<ShadowMediaPlayer>());
        final Recorder monitor = new Recorder();
        final Activity activity;
        final FrameLayout root;
        final SohuScreenView screen;
        final ValsaRoPlayer player;

        App(final int durationMs) throws Exception {
            ShadowSystemClock.advanceBy(Duration.ofMillis(clock + 2000));
            // The SDK's start has run; its statistics service and black list are up before the app plays.
            host.waitUntil(() -> PlayerBlackList.getInstance().getSohuDecodeType() != -1, 10000);
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMs, 100));
            ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> mediaPlayers.add(shadow));
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            root = new FrameLayout(activity);
            activity.setContentView(root);
            screen = new SohuScreenView(activity);
            root.addView(screen, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            player = new ValsaRoPlayer();
            player.setSohuScreenView(screen);
            player.setSohuPlayerMonitor(monitor);
        }

        /** Runs the device until done, the window system creating the surface of each video view shown. */
        boolean await(final Callable<Boolean> done, long timeoutMs) throws Exception {
            return host.waitShowing(screen, done, timeoutMs);
        }

        boolean await(String event, long timeoutMs) throws Exception {
            return await(() -> monitor.events.contains(event), timeoutMs);
        }

        void expect(Callable<Boolean> done, long timeoutMs) throws Exception {
            boolean happened = await(done, timeoutMs);
            assertTrue(monitor.events.toString(), happened);
        }

        void expect(String event, long timeoutMs) throws Exception {
            expect(() -> monitor.events.contains(event), timeoutMs);
        }

        int count(String event) {
            return Collections.frequency(new ArrayList<String>(monitor.events), event);
        }

        /** PlayerManager takes one change of video or definition a second. */
        void changeGap() throws Exception {
            host.waitUntil(() -> false, 1100);
        }

        ShadowMediaPlayer mediaPlayer() {
            return mediaPlayers.get(mediaPlayers.size() - 1);
        }

        /** The data source of the decoder that plays. */
        String source() throws Exception {
            return sourceOf(mediaPlayer().getDataSource());
        }

        String sourceOf(DataSource source) throws Exception {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return (String) f.get(source);
        }

        void close() {
            player.release();
            clock = SystemClock.elapsedRealtime();
        }
    }

    static class Recorder extends SohuPlayerMonitor {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        final List<SohuPlayerItemBuilder> items = Collections.synchronizedList(new ArrayList<SohuPlayerItemBuilder>());

        void expectInOrder(String... expected) {
            List<String> seen = new ArrayList<String>(events);
            int at = -1;
            for (String e : expected) {
                int next = seen.subList(at + 1, seen.size()).indexOf(e);
                assertTrue(e + " in order in " + seen, next >= 0);
                at += next + 1;
            }
        }

        SohuPlayerItemBuilder lastItem() {
            return items.get(items.size() - 1);
        }

        List<String> eventsOf(String kind) {
            List<String> found = new ArrayList<String>();
            for (String e : new ArrayList<String>(events)) {
                if (e.startsWith(kind)) {
                    found.add(e);
                }
            }
            return found;
        }

        @Override public void onStartLoading() { events.add("loading"); }
        @Override public void onLoadSuccess() { events.add("loaded"); }
        @Override public void onLoadFail(SohuPlayerLoadFailure failure) { events.add("fail " + failure); }
        @Override public void onPlayItemChanged(SohuPlayerItemBuilder item, int index) { items.add(item); events.add("item " + index); }
        @Override public void onPreviousNextStateChange(boolean previous, boolean next) { events.add("prev/next " + previous + "/" + next); }
        @Override public void onPreparing() { events.add("preparing"); }
        @Override public void onPrepared() { events.add("prepared"); }
        @Override public void onPlay() { events.add("play"); }
        @Override public void onProgressUpdated(int position, int duration) { if (!events.contains("progress")) events.add("progress"); }
        @Override public void onPause() { events.add("pause"); }
        @Override public void onStop() { events.add("stop"); }
        @Override public void onComplete() { events.add("complete"); }
        @Override public void onPlayOver(SohuPlayerItemBuilder item) { events.add("play over"); }
        @Override public void onError(SohuPlayerError error) { events.add("error " + error); }
        @Override public void onSkipHeader() { events.add("skip header"); }
        @Override public void onSkipTail() { events.add("skip tail"); }
        @Override public void onDefinitionChanged() { events.add("definition"); }
        @Override public void onPausedAdvertShown() { events.add("pause advert"); }
    }
}
