package com.valsaro.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valsaro.api.PlaybackJobsTest.App;
import com.valsaro.api.partner.SohuNewsAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * Job 7: the server's front and pause adverts, switched on by the server's switch data, and the ad
 * SDK's front advert, which its stand-in answers with no advert. Landscape, so the player fills the
 * screen as the pause advert needs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class AdvertJobsTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
        server.set("switch.16.advertises.serverOAD", "1");
        server.set("switch.16.advertises.serverPAD", "1");
        server.set("switch.16.advertises.advert", "1");
        // Phone types with no adverts; this device is not one of them.
        server.set("switch.16.advertises.noADSPhonetype", "NoAdsPhone1,NoAdsPhone2");
        server.set("switch.16.advertise3gs.advertise3g", "1");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void frontAdvertCountsDownBeforeTheVideoAndThePauseAdvertShowsWhilePaused() throws Exception {
        final List<String> advert = Collections.synchronizedList(new ArrayList<String>());
        SohuNewsAPI.setOnAdListener(new SohuPlayerAdvertCallback() {
            @Override public void onAdsCompleted() { advert.add("completed"); }
            @Override public void onFetchAdUrl(String url) { advert.add("url " + url); }
            @Override public void onAdProgressUpdate(int current, int duration) { advert.add("progress"); }
        });
        final App app = new App(20000);
        try {
            app.player.setDataSource(new SohuPlayerItemBuilder("ep1", 9001, 5001, 1));
            app.player.play();
            // The server's image advert covers the player's parent and counts its 3 s down.
            app.expect(() -> app.root.getChildCount() == 2, 10000);
            assertTrue(app.player.isAdvertInPlayback());
            FrameLayout shown = (FrameLayout) app.root.getChildAt(1);
            assertTrue(shown.getChildAt(0) instanceof ImageView);
            app.expect(() -> ((TextView) shown.getChildAt(1)).getText().length() > 0, 2000);
            app.monitor.expectInOrder("loading", "loaded", "preparing", "prepared", "play");
            assertFalse(app.monitor.events.contains("progress"));
            assertTrue(server.requests().toString().contains("/v4/mobile/adv.json?"));
            assertTrue(server.requests().toString().contains("/files/img/ad_front.png"));

            // Then the ad SDK is asked, has none, and the video plays.
            app.expect("progress", 8000);
            assertEquals(1, app.root.getChildCount());
            assertFalse(app.player.isAdvertInPlayback());
            assertEquals("[completed]", advert.toString());

            app.player.pause();
            app.expect("pause advert", 5000);
            PopupWindow pauseAdvert = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(pauseAdvert.isShowing());
            assertTrue(server.requests().toString().contains("/files/img/ad_pause.png"));
            app.player.play();
            assertFalse(pauseAdvert.isShowing());
        } finally {
            app.close();
            SohuNewsAPI.setOnAdListener(null);
        }
    }
}
