/*
 * Static entry points that build log items and hand them to LogService with startService intents.
 * log fills the item's parameters first, then doLog sends a CMD_LOG_RECEIVED intent, which
 * LogService counts and may send at once, or calls saveLocalLog with CMD_LOG_SAVED when no app
 * context is available. buildUrlByType supplies the base URL that each item's toUrl puts in front
 * of its parameters.
 */
package com.valsaro.player.statistic;

import android.content.Context;
import android.content.Intent;

import com.valsaro.player.base.AppContext;
import com.valsaro.player.config.PreferencesUtil;
import com.valsaro.player.sohuvideoapp.SohuAppUtil;
import com.valsaro.player.statistic.bean.AppendUsersLogItem;
import com.valsaro.player.statistic.bean.RtmpUserActionLogItem;
import com.valsaro.player.statistic.bean.UserActionLogItem;
import com.valsaro.player.util.DateUtil;
import com.valsaro.player.util.LogManager;
import com.valsaro.rtmp.statistic.RtmpVVLogItem;

public class StatisticHelper {

    private static final String TAG = "StatisticHelper";

    /**
     * 发送用户行为
     * 
     * @param actionId
     * @param vid
     * @param site
     * @param memo 备注
     */
    public static void sendUserActionLog(int actionId, String vid, String site, String memo) {
        LogManager.d(TAG, "actionId=" + actionId);
        // Built from the raw arguments and passed through log, so it reaches LogService as a
        // received item.
        UserActionLogItem userActionLogItem = new UserActionLogItem(actionId, vid, site, memo);
        StatisticHelper.log(userActionLogItem);
    }

    /**
     * 记录Rtmp的用户行为
     * 
     * @param actionId
     * @param roomId
     * @param userName
     * @param memo
     */
    public static void sendRtmpUserActionLog(int actionId, String roomId, String userName, String memo) {
        // The userName argument ends up as the item's passport field.
        RtmpUserActionLogItem logItem = new RtmpUserActionLogItem();
        logItem.setActionId(actionId);
        logItem.setRoomId(roomId);
        logItem.setPassport(userName);
        logItem.setExtraInfo(memo);
        StatisticHelper.log(logItem);
    }

    /**
     * 记录RtmpVV
     * 
     * @param msg
     * @param roomId
     * @param userId
     * @param playTime
     * @param playId
     * @param screenType
     */
    public static void sendRtmpVVLog(String msg, String roomId, String userId, String playTime, String playId, String screenType) {
        RtmpVVLogItem logItem = new RtmpVVLogItem(msg, roomId, userId, playTime, playId, screenType);
        StatisticHelper.log(logItem);
    }

    /**
     * 发送激活日志（距上次发送满一天时），并发送用户行为日志
     */
    public static void sendAppendUsersLog() {
        // Runs on a new thread that reads preferences and then posts the intents, so the caller
        // returns at once.
        new Thread(new Runnable() {

            @Override
            public void run() {
                long currTime = System.currentTimeMillis();
                long lasttime = PreferencesUtil.getInstance(AppContext.getContext()).getLastSendAppendusers();
                // lasttime is what LogService writes through setLastSendAppendusers after a
                // real-time send of this type succeeds, so a failed send leaves it unchanged and
                // the activation log is tried again on the next call.
                if (currTime - lasttime >= DateUtil.TIME_ONEDAY) {
                    LogManager.d("AppLog", "sendNetworkLog start");
                    StatisticHelper.log(new AppendUsersLogItem());
                }
                // One of two action ids is chosen depending on SohuAppUtil.isValsaRoExist().
                if (SohuAppUtil.isValsaRoExist()) {
                    // A user-action log is sent on every call, whether or not the day check let
                    // the activation log through.
                    StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_USING_SOHUTV_INSTALL, "", "", "");
                } else {
                    StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_USING_SOHUTV_NOTINSTALL, "", "", "");
                }
            }
        }).start();
    }

    /**
     * 在本地保存统计日志 A tip: This method only stores the log locally and does not
     * send it.
     * 
     * @param item
     */
    public static void saveLocalLog(StatisticAble item) {
        // The item is serialized into the intent as given; unlike log, nothing calls fillRarams
        // here before it reaches LogService as CMD_LOG_SAVED.
        Intent intent = new Intent();
        intent.setClass(AppContext.getContext(), LogService.class);
        intent.setAction(LogService.CMD_LOG_SAVED);
        intent.putExtra(LogService.PARAM_LOG_ITEM, item);
        AppContext.getContext().startService(intent);
    }

    /**
     * 发送统计日志
     * 
     * @param item
     */
    public static void log(StatisticItem item) {
        // A null item is ignored; fillRarams runs on the caller's thread before the item is put
        // into the intent.
        if (item != null) {
            LogManager.d(TAG, "log(), item fillRarams before");
            item.fillRarams();
            LogManager.d(TAG, "log(), item fillRarams after");
            doLog(item);
        }
    }

    private static void doLog(StatisticAble item) {
        Context context = AppContext.getContext();
        if (null == context) { // 无上下文时改为本地保存
            saveLocalLog(item);
        } else {
            // The item is serialized under PARAM_LOG_ITEM, and LogService reads it back with
            // getSerializableExtra.
            Intent intent = new Intent();
            intent.setClass(context, LogService.class);
            intent.setAction(LogService.CMD_LOG_RECEIVED);
            intent.putExtra(LogService.PARAM_LOG_ITEM, item);
            context.startService(intent);
        }
    }

    /**
     * Any type not listed yields "", so toUrl produces only the joined parameters; every listed
     * base ends in "?", so the parameters follow directly.
     */
    public static String buildUrlByType(int itemType) {
        String url = "";
        switch (itemType) {

        case StatisticConstants.ITEM_TYPE_USER_ACTION:
            url = "http://log.example/mc.gif?";
            break;
        case StatisticConstants.ITEM_TYPE_VIDEO_PLAY:
            url = "http://log.example/svv.gif?";
            break;
        case StatisticConstants.ITEM_TYPE_PLAY_QUALITY:
            url = "http://quality.example/caton/video/?";
            break;
        case StatisticConstants.ITEM_TYPE_APPEND_USERS:
            url = "http://log.example/sbd.gif?";
            break;
        case StatisticConstants.ITEM_TYPE_RTMP_USER_ACTION:
            url = "http://log.example/mqfcc.gif?";
            break;
        case StatisticConstants.ITEM_TYPE_RTMP_VV:
            url = "http://log.example/mqfvv.gif?";
            break;
        default:
            break;
        }
        return url;
    }



}
