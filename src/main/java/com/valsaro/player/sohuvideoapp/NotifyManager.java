package com.valsaro.player.sohuvideoapp;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.sohu.android.plugin.app.PluginPendingIntent;
import com.valsaro.api.SohuPlayVideoByApp;
import com.valsaro.player.config.PreferencesUtil;
import com.valsaro.player.config.Switch;
import com.valsaro.player.net.Connectivity;
import com.valsaro.player.net.HttpEngine;
import com.valsaro.player.net.entity.NotificationDetail;
import com.valsaro.player.net.protocol.NotificationProtocol;
import com.valsaro.player.playermanager.PackageAddedReceiver;
import com.valsaro.player.statistic.LogService;
import com.valsaro.player.statistic.StatisticConstants;
import com.valsaro.player.statistic.StatisticHelper;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class NotifyManager {
    public static final String TAG = "NotifyManager";

    private static final int NOTIFICATION_ID_PLAY = 1;
    private static final int NOTIFICATION_ID_INSTALL = 2;
    private static final int NOTIFICATION_ID_NOTIFY = 3;

    private static final int RANDOM_WINDOW = 9;
    private static final long RANDOM_TIME = 1200000;

    private NotificationManager mNotificationManager;
    private AlarmManager mAlarmManager;
    private static NotifyManager mInstance;
    private Context mContext;

    private NotifyManager(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public static synchronized NotifyManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NotifyManager(context);
        }
        return mInstance;
    }

    /**
     * 请求消息
     */
    public void prepare() {
        if (!Switch.getInstance(mContext).isRequestNotification()) {
            LogManager.d(TAG, "switch is off");
            return;
        }
        long today = getTodayTimestamp();
        long last_check = PreferencesUtil.getInstance(mContext).getNotificationLastCheck();
        long day = 1000 * 60 * 60 * 24;

        if (today - last_check < day) {
            LogManager.d(TAG, "less then a day");
            return;
        } else {
            PreferencesUtil.getInstance(mContext).setNotificationLastCheck(today);
        }

        TaskExecutor.getInstance().executeUnimportantTask(new Runnable() {

            @Override
            public void run() {
                NotificationProtocol protocol = new NotificationProtocol(mContext);
                final NotificationDetail notificationDetail = protocol.request();
                if (notificationDetail == null) {
                    PreferencesUtil.getInstance(mContext).setNotificationLastCheck(0);
                    LogManager.e(TAG, "problem occurred in NotificationProtocol, NotificationDetail is null");
                    return;
                }

                if (!SohuAppUtil.isValsaRoExist()) {
                    LogManager.d(TAG, "sohuApp do not exist");
                    String[] urlAndVesion = SohuAppUtil.getDownloadAPKUrl(mContext);
                    if (urlAndVesion == null) {
                        LogManager.e(TAG, "can not get a download url");
                    } else {
                        String update_url = urlAndVesion[0];
                        String versionName = urlAndVesion[1];
                        int update_versionCode = Integer.valueOf(versionName);

                        if (SohuAppUtil.checkApkFileExit(SohuAppUtil.getAPKFilePath(), "sohu_video.apk")) {
                            PackageManager pm = mContext.getPackageManager();
                            PackageInfo info = pm.getPackageArchiveInfo(SohuAppUtil.getAPKFilePath() + File.separator
                                    + "sohu_video.apk", 0);
                            if (info != null) {
                                LogManager.d(TAG, "sohuTv apk exists,versionCode: " + info.versionCode
                                        + " ,update_versionCode: " + update_versionCode);
                                if (info.versionCode >= update_versionCode) {
                                    setupAlarmManager(notificationDetail);
                                    return;
                                } else {
                                    File apkFile = new File(SohuAppUtil.getAPKFilePath(), "sohu_video.apk");
                                    apkFile.delete();// 删除旧版本的apk
                                    downloadApk(update_url, versionName, notificationDetail);
                                    return;
                                }
                            }
                        }

                        downloadApk(update_url, versionName, notificationDetail);
                    }
                } else {
                    setupAlarmManager(notificationDetail);
                }
            }
        }, "NotifyManager");
    }

    /**
     * 通知接口
     * 
     * @param notificationDetail
     */
    public void notify(NotificationDetail notificationDetail) {
        LogManager.d(TAG, "call notify");
        if (!Connectivity.getInstance(mContext).isNetworkAvailable()) {
            LogManager.e(TAG, "ready to notify but network is not available");
            return;
        }

        if (SohuAppUtil.isValsaRoExist()) {
            notifyPlay(notificationDetail);
        } else {
            notifyInstall(notificationDetail);
        }
    }

    /**
     * 响应消息点击事件
     * 
     * @param aid
     */
    public void play(String aid) {
        if (!SohuAppUtil.isValsaRoExist()) {
            LogManager.d(TAG, "EXTRA_NOTIFY_TYPE_PLAY app is not installed");
            if (!SohuAppUtil.checkApkFileExit(SohuAppUtil.getAPKFilePath(), "sohu_video.apk")) {
                LogManager.e(TAG, "EXTRA_NOTIFY_TYPE_PLAY apk do not exist");
                return;
            } else {
                doInstall(aid);
            }
        } else {
            playInApp(aid);
        }
    }

    /**
     * 下载APK
     * 
     * @param update_url
     * @param versionName
     * @param detail
     */
    private void downloadApk(String update_url, String versionName, final NotificationDetail detail) {
        LogManager.d(TAG, "downloadApk update_url: " + update_url);

        SohuApkDownloadUtil.ApkDownloadListener mListener = new SohuApkDownloadUtil.ApkDownloadListener() {

            @Override
            public boolean onProgressed(int current, int total) {
                LogManager.d(TAG, "onProgress current: " + current + ", total: " + total);
                return true;
            }

            @Override
            public boolean onDownloadStart(boolean isDownloading) {
                return true;
            }

            @Override
            public void onDownloadFailed(String msg) {
                LogManager.d(TAG, "onDownloadFailed msg: " + (msg == null ? "null" : msg));
                PreferencesUtil.getInstance(mContext).setNotificationLastCheck(0);
            }

            @Override
            public void onDownloadCompleted(String versionName) {
                SohuAppUtil.writeVersionToFile(versionName);
                LogManager.d(TAG, "onDownloadCompleted");
                setupAlarmManager(detail);
            }
        };

        SohuApkDownloadUtil.getInstance().downloadApk(mListener, update_url, versionName, true);
    }

    /**
     * 设置定时器
     * 
     * @param notificationDetail
     */
    private void setupAlarmManager(NotificationDetail notificationDetail) {
        LogManager.d(TAG, "setup the AlarmManager " + notificationDetail.toString());
        int notifyTime = notificationDetail.getNotify_time();
        long randomTime = new Random().nextInt(RANDOM_WINDOW + 1) * RANDOM_TIME;
        LogManager.d(TAG, "randomTime:" + randomTime);
        long notifyTimestamp = getTodayTimestamp() + notifyTime * 60 * 60 * 1000;
        LogManager.d(TAG, "setupAlarmManager notifyTimestamp: " + notifyTimestamp + ", current: "
                + System.currentTimeMillis());

        mAlarmManager.set(AlarmManager.RTC_WAKEUP, notifyTimestamp + randomTime, getNotifyPendingIntent(notificationDetail));
    }

    /**
     * * 返回今天00:00:00时间对应的时间戳
     * 
     * @return
     */
    private long getTodayTimestamp() {
        long eight_hours = 1000 * 60 * 60 * 8;
        long timestamp = System.currentTimeMillis() + eight_hours;
        long today = timestamp - timestamp % (1000 * 60 * 60 * 24) - eight_hours;
        LogManager.d(TAG, "today timestamp : " + today);
        return today;
    }

    /**
     * 通知播放
     * 
     * @param notificationDetail
     */
    private void notifyPlay(final NotificationDetail notificationDetail) {
        LogManager.d(TAG, "notify play");
        final String title_play = notificationDetail.getTitle_play();
        final String content_play = notificationDetail.getContent_play();
        final String icon_play_url = notificationDetail.getIcon_play_url();
        final String pic_play_url = notificationDetail.getPic_play_url();
        final long aid = notificationDetail.getAid();

        TaskExecutor.getInstance().executeTask(new Runnable() {

            @Override
            public void run() {

                InputStream icon_in = HttpEngine.getInstance(mContext).executeForInputStream(icon_play_url);
                InputStream pic_in = HttpEngine.getInstance(mContext).executeForInputStream(pic_play_url);

                if (icon_in == null || pic_in == null) {
                    closeQuietly(icon_in);
                    closeQuietly(pic_in);
                    LogManager.e(TAG, "ready to notify but icon_in or pic_in is null");
                    return;
                }

                Bitmap icon = BitmapFactory.decodeStream(icon_in);
                Bitmap pic = BitmapFactory.decodeStream(pic_in);
                closeQuietly(icon_in);
                closeQuietly(pic_in);

                if (icon == null || pic == null) {
                    LogManager.e(TAG, "ready to notify but icon or pic is null");
                    return;
                }

                Notification notification = getNotification(pic, getIcon(icon), System.currentTimeMillis(), 
                        title_play, title_play, content_play, getPlayPendingIntent(String.valueOf(aid), NOTIFICATION_ID_PLAY), true);
                mNotificationManager.notify(NOTIFICATION_ID_PLAY, notification);
                StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_NOTIFICATION_OPEN_APP, "", "", "");
            }

        });
    }

    /**
     * 通知安装
     * 
     * @param notificationDetail
     */
    private void notifyInstall(final NotificationDetail notificationDetail) {
        LogManager.d(TAG, "notify install");
        if (!SohuAppUtil.checkApkFileExit(SohuAppUtil.getAPKFilePath(), "sohu_video.apk")) {
            LogManager.e(TAG, "ready to notify but no apk file is found");
            return;
        }

        final String title_install = notificationDetail.getTitle_install();
        final String content_install = notificationDetail.getContent_install();
        final String icon_install_url = notificationDetail.getIcon_install_url();
        final String pic_install_url = notificationDetail.getPic_install_url();
        final long aid = notificationDetail.getAid();

        TaskExecutor.getInstance().executeTask(new Runnable() {

            @Override
            public void run() {

                InputStream icon_in = HttpEngine.getInstance(mContext).executeForInputStream(icon_install_url);
                InputStream pic_in = HttpEngine.getInstance(mContext).executeForInputStream(pic_install_url);

                if (icon_in == null || pic_in == null) {
                    closeQuietly(icon_in);
                    closeQuietly(pic_in);
                    LogManager.e(TAG, "ready to notify but icon_in or pic_in is null");
                    return;
                }

                Bitmap icon = BitmapFactory.decodeStream(icon_in);
                Bitmap pic = BitmapFactory.decodeStream(pic_in);
                closeQuietly(icon_in);
                closeQuietly(pic_in);

                if (icon == null || pic == null) {
                    LogManager.e(TAG, "ready to notify but icon or pic is null");
                    return;
                }

                Notification notification = getNotification(pic, getIcon(icon), System.currentTimeMillis(), 
                        title_install, title_install, content_install, getPlayPendingIntent(String.valueOf(aid), NOTIFICATION_ID_INSTALL), false);

                mNotificationManager.notify(NOTIFICATION_ID_INSTALL, notification);
                StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_NOTIFICATION_OPEN_INSTALL, "", "", "");
            }

        });
    }

    private static void closeQuietly(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (IOException e) {
            LogManager.e(TAG, "close stream failed");
        }
    }

    private Bitmap getIcon(Bitmap bitmap) {
        float factor = mContext.getResources().getDisplayMetrics().density - 0.5f;
        Bitmap result = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * factor),
                (int) (bitmap.getHeight() * factor), false);
        return result;
    }

    /**
     * * 在app内播放
     */
    private void playInApp(String aid) {
        LogManager.d(TAG, "ready to play, aid : " + aid);
        mNotificationManager.cancel(NOTIFICATION_ID_INSTALL);
        SohuPlayVideoByApp.playValsaRoInDetail(mContext, aid, "", "", "", "", String.valueOf(2), "0");
    }

    /**
     * * 安装
     */
    private void doInstall(final String aid) {
        LogManager.d(TAG, "ready to install");
        File apkFile = new File(SohuAppUtil.getAPKFilePath(), "sohu_video.apk");
        if (!apkFile.exists()) {
            LogManager.e(TAG, "apkFile do not exist");
            return;
        }

        PackageAddedReceiver mPackageAddedReceiver = new PackageAddedReceiver(mContext,
                new PackageAddedReceiver.OnReceiverListener() {

                    @Override
                    public void onReceive() {
                        LogManager.d(TAG, "apk installed successfully.");
                        mNotificationManager.cancel(NOTIFICATION_ID_INSTALL);
                        StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_NOTIFICATION_INSTALLED, "", "", "");
                        playInApp(aid);
                    }
                });
        mPackageAddedReceiver.register();
        SohuAppUtil.openFile(apkFile);
    }

    /**
     * * 定时器挂起Intent
     * 
     * @param notificationDetail
     * @return
     */
    private PendingIntent getNotifyPendingIntent(NotificationDetail notificationDetail) {
        Intent intent = new Intent(mContext, LogService.class);
        intent.putExtra("NOTIFY_TYPE", LogService.EXTRA_NOTIFY_TYPE_NOTIFY);
        intent.putExtra("ExTRA_NOTIFICATION_DETAIL", notificationDetail);
        PendingIntent pendingIntent = PluginPendingIntent.getService(mContext, NOTIFICATION_ID_NOTIFY,
                intent, PendingIntent.FLAG_ONE_SHOT);
        return pendingIntent;
    }

    /**
     * * 通知所需挂起Intent
     * 
     * @param aid
     * @param id
     * @return
     */
    private PendingIntent getPlayPendingIntent(String aid, int id) {
        Intent intent = new Intent(mContext, LogService.class);
        intent.putExtra("NOTIFY_TYPE", LogService.EXTRA_NOTIFY_TYPE_PLAY);
        intent.putExtra("EXTRA_AID", aid);
        PendingIntent pendingIntent = PluginPendingIntent.getService(mContext, id, intent,
                PendingIntent.FLAG_ONE_SHOT);
        return pendingIntent;
    }

    /**
     * get Notification
     * 
     * @param largeImage
     * @param largeIcon
     * @param when
     * @param tickerText
     * @param contentTitle
     * @param contentText
     * @param pendingIntent
     * @param autoCancel
     * @return
     */
    @SuppressLint("NewApi")
    private Notification getNotification(Bitmap largeImage, Bitmap largeIcon, long when, String tickerText,
            String contentTitle, String contentText, PendingIntent pendingIntent, boolean autoCancel) {
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Notification.Builder builder = new Notification.Builder(mContext);
            builder.setSmallIcon(android.R.drawable.ic_media_play).setLargeIcon(largeIcon).setWhen(when)
                    .setTicker(tickerText).setContentTitle(contentTitle).setContentText(contentText)
                    .setContentIntent(pendingIntent).setAutoCancel(autoCancel);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle().bigPicture(largeImage);
                bigPictureStyle.setBigContentTitle(contentTitle);
                bigPictureStyle.setSummaryText(contentText);
                builder.setPriority(Notification.PRIORITY_HIGH);
                builder.setStyle(bigPictureStyle);
            }
            notification = builder.build();

        } else {
            notification = new Notification(android.R.drawable.ic_media_play, tickerText, when);
            if(autoCancel){
                notification.flags = Notification.FLAG_AUTO_CANCEL;
            }
        }
        return notification;
    }

}
