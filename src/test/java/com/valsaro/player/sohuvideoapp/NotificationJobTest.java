package com.valsaro.player.sohuvideoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.sohu.news.videosdk.AndroidHost;
import com.valsaro.api.SohuApkFileUtil;
import com.valsaro.api.SohuPlayVideoByApp;
import com.valsaro.api.ValsaRoPlayer;
import com.valsaro.player.config.Switch;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;

import standin.StandInServer;

/** The server's notification, from the player's start to the notification's tap, run as an app runs it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobTest {
    private static StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
        server.set("switch.16.sdkAppConfig.isRequestNotification", "1");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private long notificationRequests() {
        return server.requests().stream().filter(r -> r.contains("/v4/mobile/adv.json") && r.contains("adv_type=4"))
                .count();
    }

    @Test
    public void notificationPostedAtTheServersHourAndItsTapInstallsThenPlays() throws Exception {
        AndroidHost host = new AndroidHost().wifi(true);
        // The first player fetches the switches; a later one finds the notification switch on.
        new ValsaRoPlayer();
        assertTrue(host.waitUntil(() -> Switch.getInstance(app).isRequestNotification(), 10000));
        new ValsaRoPlayer();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // The app is missing, so its apk is fetched before the alarm is set.
        assertTrue(host.waitUntil(() -> alarms.peekNextScheduledAlarm() != null, 20000));
        assertEquals(1, notificationRequests());
        assertTrue(new File(SohuApkFileUtil.getApkFilePath(), SohuApkFileUtil.getApkFileName()).exists());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // At the server's put_hour 20 (UTC+8) of today, spread by up to 3 h.
        long hour = ZonedDateTime.now(ZoneOffset.ofHours(8)).truncatedTo(ChronoUnit.DAYS)
                .plusHours(20).toInstant().toEpochMilli();
        assertTrue(alarm.triggerAtTime >= hour && alarm.triggerAtTime <= hour + 3 * 3600 * 1000);

        // The alarm goes off: Android hands its intent to LogService.
        alarm.operation.send();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertTrue(host.waitUntil(() -> shadowOf(manager).getAllNotifications().size() == 1, 10000));
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Harbour Lights", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Install the video app to watch the new episode.",
                posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Bitmap icon = posted.getLargeIcon().getBitmap();
        assertEquals(24, icon.getWidth()); // the 48 px icon scaled by density - 0.5
        Bitmap picture = posted.extras.getParcelable(Notification.EXTRA_PICTURE, Bitmap.class);
        assertEquals(256, picture.getWidth());
        assertEquals(128, picture.getHeight());

        // The user taps it: the apk is installed, then the app opens the album.
        posted.contentIntent.send();
        host.waitUntil(() -> false, 200);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        PackageInfo info = new PackageInfo();
        info.packageName = SohuPlayVideoByApp.getSohuPackageName();
        info.versionCode = 6200;
        shadowOf(app.getPackageManager()).installPackage(info);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + info.packageName)));
        shadowOf(Looper.getMainLooper()).idle();
        Uri handOff = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("1.1", handOff.getQueryParameter("action"));
        assertEquals("9001", handOff.getQueryParameter("sid"));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // Asked once a day: another player the same day asks nothing.
        new ValsaRoPlayer();
        host.waitUntil(() -> false, 500);
        assertEquals(1, notificationRequests());
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
