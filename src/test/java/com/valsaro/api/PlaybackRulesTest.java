package com.valsaro.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.valsaro.api.PlaybackJobsTest.App;
import com.valsaro.player.playermanager.datasource.MediaResource.Definition;
import com.valsaro.player.playermanager.datasource.MediaResource.FileType;
import com.valsaro.player.playermanager.datasource.MediaResource.StreamType;
import com.valsaro.player.playermanager.datasource.ResultList;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import standin.StandInServer;

/** The rules playback rests on, through ValsaRoPlayer against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackRulesTest {
    private static final String FILES = PlaybackJobsTest.FILES;
    private static StandInServer server;
    private App app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void release() {
        if (app != null) {
            app.close();
        }
    }

    @Test
    public void definitionIsTheAskedOneElseHighElseTheHighestThere() throws Exception {
        ResultList list = new ResultList();
        list.add(FILES + "/video/5001/super.m3u8", StreamType.M3U8, Definition.SUPER, FileType.SINGLE_NET);
        list.add(FILES + "/video/5001/nor.m3u8", StreamType.M3U8, Definition.FLUENCY, FileType.SINGLE_NET);
        list.add("", StreamType.M3U8, Definition.ORIGINAL, FileType.SINGLE_NET);
        list.sort();
        assertEquals(Arrays.asList(Definition.FLUENCY, Definition.SUPER), list.getSupportDefinitions());
        assertEquals(Definition.FLUENCY, list.getResultByDefinition(Definition.FLUENCY).mMediaResource.mDefinition);
        assertEquals(Definition.SUPER, list.getResultByDefinition(Definition.HIGH).mMediaResource.mDefinition);
        list.add(FILES + "/video/5001/high.m3u8", StreamType.M3U8, Definition.HIGH, FileType.SINGLE_NET);
        list.sort();
        assertEquals(Definition.HIGH, list.getResultByDefinition(Definition.ORIGINAL).mMediaResource.mDefinition);
        assertEquals(Definition.HIGH, list.getCurResult().mMediaResource.mDefinition);
        list.clear();
        assertNull(list.getResultByDefinition(Definition.HIGH));
    }

    @Test
    public void nextAndPreviousStopAtTheEndsOfTheList() throws Exception {
        app = new App(20000);
        ArrayList<SohuPlayerItemBuilder> list = new ArrayList<SohuPlayerItemBuilder>();
        for (String vid : new String[] {"5001", "5002", "5003"}) {
            list.add(new SohuPlayerItemBuilder(vid, FILES + "/video/" + vid + ".mp4"));
        }
        app.player.setDataSource(list, 1);
        app.player.play();
        app.expect("play", 10000);
        assertTrue(app.monitor.events.contains("prev/next true/true"));

        app.changeGap();
        app.player.next();
        app.expect(() -> app.count("play") == 2, 10000);
        assertTrue(app.monitor.events.contains("prev/next true/false"));
        app.changeGap();
        app.player.next();
        app.expect("fail NEXT_NOT_EXIST", 5000);

        app.changeGap();
        app.player.playIndex(0);
        app.expect(() -> app.count("play") == 3, 10000);
        assertTrue(app.monitor.events.contains("prev/next false/true"));
        app.changeGap();
        app.player.previous();
        app.expect("fail PREVIOUS_NOT_EXIST", 5000);
        assertTrue(app.source().startsWith(FILES + "/video/5001.mp4?"));
    }

    @Test
    public void aReverseOrderedAlbumStepsByEpisodeNumber() throws Exception {
        server.set("album.9001.cid", "7");
        try {
            app = new App(24000);
            app.player.setDataSource(new SohuPlayerItemBuilder("ep2", 9001, 5002, 1));
            app.player.play();
            app.expect("play", 10000);
            app.changeGap();
            app.player.next();
            app.expect(() -> app.count("play") == 2, 10000);
            assertTrue(app.source().startsWith(FILES + "/video/5001.mp4?"));
            assertTrue(app.monitor.events.contains("prev/next true/false"));
        } finally {
            server.set("album.9001.cid", "2");
        }
    }

    @Test
    public void headerIsSkippedOnlyBeforeItsEndAndTheTailEndsTheVideoWithoutAutoNext() throws Exception {
        app = new App(24000);
        SohuPlayerSetting.setNeedSkipHeader(true);
        SohuPlayerSetting.setNeedSkipTail(true);
        SohuPlayerSetting.setNeedAutoNext(false);
        try {
            app.player.setDataSource(new SohuPlayerItemBuilder("ep1", 9001, 5001, 1).setStartPosition(5000));
            app.player.play();
            app.expect("progress", 10000);
            assertFalse(app.monitor.events.contains("skip header"));
            assertTrue(app.player.getCurrentPosition() >= 5000);
            app.player.seekTo(21500);
            app.expect("complete", 5000);
            assertTrue(app.monitor.events.contains("skip tail"));
            assertFalse(app.monitor.events.contains("play over"));
            assertEquals(1, app.monitor.items.size());
        } finally {
            SohuPlayerSetting.setNeedSkipHeader(false);
            SohuPlayerSetting.setNeedSkipTail(false);
            SohuPlayerSetting.setNeedAutoNext(true);
        }
    }

    @Test
    public void decoderErrorsAndLoadFailuresReachTheMonitorAsTheirKinds() throws Exception {
        app = new App(20000);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(20000, 100);
            String url;
            try {
                url = app.sourceOf(source);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            if (url.contains("/io.mp4")) {
                info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            } else if (url.contains("/malformed.mp4")) {
                info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
            } else if (url.contains("/died.mp4")) {
                info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
            } else if (url.contains("/none.mp4")) {
                return null;
            }
            return info;
        });
        String[][] cases = {
            {"io.mp4", "error NETWORK"}, {"malformed.mp4", "error INTERNAL"}, {"died.mp4", "error UNKNOWN"},
            {"none.mp4", "error UNKNOWN"}};
        for (String[] c : cases) {
            app.monitor.events.clear();
            app.player.setDataSource(new SohuPlayerItemBuilder(c[0], FILES + "/plain/" + c[0]));
            app.player.play();
            app.expect(() -> app.monitor.events.toString().contains("error"), 5000);
            assertEquals(c[0], "[" + c[1] + "]", app.monitor.eventsOf("error").toString());
        }

        // Load failures: a video the server does not know, an empty address.
        app.monitor.events.clear();
        app.player.setDataSource(new SohuPlayerItemBuilder("gone", 9001, 5999, 1));
        app.player.play();
        app.expect("fail UNREACHED", 10000);
        app.monitor.events.clear();
        app.player.setDataSource(new SohuPlayerItemBuilder("empty", ""));
        app.player.play();
        app.expect("fail UNREACHED", 10000);
        assertFalse(app.monitor.events.contains("prepared"));
    }

    @Test
    public void expiredAddressesAreFetchedAgainAndPlaybackGoesOnFromTheBreakpoint() throws Exception {
        app = new App(24000);
        app.player.setDataSource(new SohuPlayerItemBuilder("ep1", 9001, 5001, 1));
        app.player.play();
        app.expect("progress", 10000);
        app.player.seekTo(6000);
        app.expect(() -> app.count("play") == 2, 5000);

        // An hour later the addresses (valid 6 h) still hold: no new request.
        app.player.stop(true);
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        int requests = infoRequests();
        app.player.play();
        app.expect(() -> app.count("play") == 3, 5000);
        assertEquals(requests, infoRequests());
        assertTrue(app.player.getCurrentPosition() >= 6000);

        // Six hours on they have expired: the video's info is fetched again before playing on.
        app.player.stop(true);
        ShadowSystemClock.advanceBy(Duration.ofHours(6));
        app.player.play();
        app.expect(() -> app.count("play") == 4, 10000);
        assertEquals(requests + 1, infoRequests());
        assertTrue(app.player.getCurrentPosition() >= 6000);
    }

    private static int infoRequests() {
        int n = 0;
        for (String r : new ArrayList<String>(server.requests())) {
            n += r.contains("/v4/video/channelinfo/5001.json") ? 1 : 0;
        }
        return n;
    }
}
