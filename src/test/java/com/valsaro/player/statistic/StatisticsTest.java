package com.valsaro.player.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sohu.news.videosdk.AndroidHost;
import com.valsaro.api.SohuPlayerSDK;
import com.valsaro.player.config.PreferencesUtil;
import com.valsaro.player.playermanager.datasource.PlayInfo;
import com.valsaro.player.playermanager.datasource.SohuPlayItem;
import com.valsaro.player.playermanager.flows.VideoPlayFlow;
import com.valsaro.player.playermanager.flows.VideoPlayParam;
import com.valsaro.player.statistic.bean.PlayQualityLogItem;
import com.valsaro.player.statistic.bean.UserActionLogItem;
import com.valsaro.player.util.FileUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import standin.StandInServer;

/** Statistics: StatisticHelper items → LogService (run by the host) → HttpUtil.doGet → the server. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static int count(String part) {
        int n = 0;
        for (String request : server.statisticRequests()) {
            n += request.contains(part) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void itemsReachTheServerWithTheirParametersAndTheActivationOnceADay() throws Exception {
        AndroidHost host = new AndroidHost();
        Context context = RuntimeEnvironment.getApplication();
        StatisticHelper.sendUserActionLog(19060, "5001", "1", "{\"a\":1}");
        StatisticHelper.sendAppendUsersLog();
        assertTrue(host.waitUntil(() -> count("url=19060&") == 1 && count("url=19021&") == 1
                && PreferencesUtil.getInstance(context).getLastSendAppendusers() > 0, 10000));
        String sent = server.statisticRequests().stream().filter(r -> r.contains("url=19060&")).findFirst().get();
        assertTrue(sent, sent.startsWith("/mc.gif?uid="));
        for (String param : new String[] {"&memo=%7B%22a%22%3A1%7D&", "&mtype=6&", "&pro=16&", "&webtype=Mobile&",
                "&vid=5001&", "&channelid=130001&", "&site=1&"}) {
            assertTrue(param, sent.contains(param));
        }
        assertEquals(1, count("/sbd.gif?"));

        // A sent activation is remembered for the day: the next start sends only its user action.
        StatisticHelper.sendAppendUsersLog();
        assertTrue(host.waitUntil(() -> count("url=19021&") == 2, 10000));
        assertEquals(1, count("/sbd.gif?"));

        // An item to keep is saved under files/logger rather than sent.
        StatisticHelper.saveLocalLog(new UserActionLogItem(19059, "5002", "1", ""));
        File logger = new File(context.getFilesDir(), "logger");
        assertTrue(host.waitUntil(() -> logger.list() != null && logger.list().length == 1, 10000));
        String saved = FileUtil.readFileContentStr(logger.listFiles()[0]);
        assertTrue(saved, saved.startsWith("http://log.example/mc.gif?") && saved.contains("url=19059&"));
        assertEquals(0, count("url=19059&"));
    }

    @Test
    public void aFailedSendIsTriedThreeTimesAPlayQualityOneOnce() throws Exception {
        AndroidHost host = new AndroidHost();
        SohuPlayerSDK.changeDebugLog();
        server.stop();
        try {
            StatisticHelper.sendUserActionLog(19060, "", "", "");
            StatisticHelper.log(new PlayQualityLogItem());
            assertTrue(host.waitUntil(() -> logged("send real time log fail") == 2, 20000));
            assertEquals(3, logged("onSend, ret:-1,url:http://log.example/mc.gif?"));
            assertEquals(1, logged("onSend, ret:-1,url:http://quality.example/caton/video/?"));
        } finally {
            server = StandInServer.start();
        }
    }

    @Test
    public void aNewPlayCountsOnlyItsOwnCatons() throws Exception {
        AndroidHost host = new AndroidHost();
        VideoPlayFlow flow = VideoPlayFlow.getInstance();
        flow.onLogVV(new VideoPlayParam(new SohuPlayItem("", 9001, 5001, 1), new PlayInfo(), 0), VideoPlayFlow.LogMode.ALL);
        flow.onCatonReported("code=9|error=1", "3");
        // The next video starts before the first one stopped: its logs hold nothing of the first one's.
        VideoPlayParam next = new VideoPlayParam(new SohuPlayItem("", 9001, 5002, 1), new PlayInfo(), 0);
        flow.onLogVV(next, VideoPlayFlow.LogMode.ALL);
        flow.onStop(next, true, VideoPlayFlow.PLAY_ERROR_OTHER);
        assertTrue(host.waitUntil(() -> count("&code=7&") == 1, 10000));
        assertEquals(0, count("&code=9&"));
        assertEquals(1, count("&code=7&error=&duration=0&ct=0&"));
    }

    private static int logged(String start) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogService")) {
            n += item.msg.startsWith(start) ? 1 : 0;
        }
        return n;
    }
}
