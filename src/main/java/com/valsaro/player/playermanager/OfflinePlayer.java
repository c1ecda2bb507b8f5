/*
 * Hands playback of a downloaded video, given by a download task id and a start position, to an
 * external app, and gets that app installed first when it is missing. Each call to
 * playOfflineVideo builds a one-shot instance whose shared state is the context, the two playback
 * values, and one horizontal progress dialog. If the app is present, playback starts at once.
 * Otherwise the code attaches to an APK download already running, opens a local APK in the
 * installer, or looks up the download URL and downloads the APK. A prompt comes first only when
 * PlayerSettings asks for one. Every install path registers a PackageAddedReceiver whose callback
 * ends in the same doPlay step. Outcomes are reported as PlayerMessageCenter events and
 * user-action statistics.
 */
package com.valsaro.player.playermanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.valsaro.api.SohuDownloadManager;
import com.valsaro.api.SohuPlayVideoByApp;
import com.valsaro.player.base.AppContext;
import com.valsaro.player.config.PlayerSettings;
import com.valsaro.player.sohuvideoapp.ActivityLifecycleObserver;
import com.valsaro.player.sohuvideoapp.SohuApkDownloadUtil;
import com.valsaro.player.sohuvideoapp.SohuAppUtil;
import com.valsaro.player.statistic.StatisticConstants;
import com.valsaro.player.statistic.StatisticHelper;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.TaskExecutor;

import java.io.File;

/**
 * 离线视频播放工具
 * 
 */
public class OfflinePlayer {

    private static final String TAG = "OfflinePlayerHelper";
    private Context mContext;
    /**
     * Passed unchanged to the external play call in doPlay.
     */
    private long taskInfoId;
    /**
     * Converted to a String only at the moment of the external play call.
     */
    private int startPosition;
    /**
     * Shared by doDownload and showDownloadingDialog. Its isShowing state is what lets the
     * download callbacks act, so dismissing it silences them.
     */
    private ProgressDialog progressDialog;

    /**
     * 
     * @param context 上下文
     * @param taskInfoId 下载信息ID
     * @param startPosition 开始播放位置
     */
    private OfflinePlayer(Context context, long taskInfoId, int startPosition) {
        mContext = context;
        this.taskInfoId = taskInfoId;
        this.startPosition = startPosition;

        // Built in the constructor, so each download path on this instance shows and sizes the
        // same dialog.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("该视频资源由搜狐视频提供，播放需要安装搜狐视频客户端。下载中，请稍后。");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // A maximum of 1 is the marker onProgressed checks. The first progress report replaces it
        // with the real total; for example, a first call with (0, 4000) sets the maximum to 4000,
        // and later calls only move the bar.
        progressDialog.setMax(1);
        progressDialog.setCancelable(true);
        // Cancelling only hides the dialog and posts PE_MSG_DOWNLOAD_BACKGROUND. Nothing here
        // stops the download, and because the download callbacks first check isShowing, a later
        // completion no longer opens the installer from this instance.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogManager.e(TAG, "download dialog canceled");
                PlayerMessageCenter.getInstance().onNotify(PlayEvent.PE_MSG_DOWNLOAD_BACKGROUND, 0);
            }
        });
    }

    /**
     * 播放离线视频 API
     * 
     * @param context 上下文
     * @param taskInfoId 下载信息ID
     * @param startPosition 开始播放位置
     */
    public static void playOfflineVideo(Context context, long taskInfoId, int startPosition) {
        // Creates a fresh instance for each call, so no dialog or state is shared between separate
        // playback requests.
        OfflinePlayer offlinePlayerHelper = new OfflinePlayer(context, taskInfoId, startPosition);
        offlinePlayerHelper.playOffline();
    }

    /**
     * Posts the start event before handing off. The hand-off uses the application context rather
     * than mContext.
     */
    private void doPlay() {
        PlayerMessageCenter.getInstance().onNotify(PlayEvent.PE_MSG_APP_PLAY_START, 0);
        SohuPlayVideoByApp.playDownloadVideoInFullScreen(AppContext.getContext(), taskInfoId, String.valueOf(startPosition));
    }

    /**
     * Three-way choice: app installed leads to immediate play; a download already in progress
     * leads to watching it; otherwise alert decides between prompting, installing and downloading.
     */
    private void playOffline() {
        if (SohuAppUtil.isValsaRoExist()) {
            // Registers and then confirms the lifecycle observer before playing. This is the same
            // pair the install paths use, split there between opening the installer and the
            // package-added callback.
            registerActivityLifecycleObserver();
            confirmRegisterActivityLifecycleObserver();
            doPlay();
        } else {
            // Checking for a running download first stops a second download of the same APK from
            // being started.
            boolean isDownloading = SohuApkDownloadUtil.getInstance().isDownloading();
            if (isDownloading) {
                showDownloadingDialog();
            } else {
                alert();
            }
        }

    }

    private void alert() {
        // With no prompt required, the code goes straight to installing or downloading; with a
        // prompt required, the same steps run only after the user taps the positive button.
        if (!PlayerSettings.getNeedDownloadDialog()) {
            StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_LOCAL_SOHUTV_INSTALL, "", "", "");
            // A local APK file means the installer can be opened without a download; if the file
            // is missing, doDownload fetches it.
            if (SohuAppUtil.checkApkFileExit(SohuAppUtil.getAPKFilePath(), "sohu_video.apk")) {
                if (!SohuAppUtil.isValsaRoExist()) {
                    // The receiver is registered before the installer opens, so the package-added
                    // broadcast that triggers playback cannot arrive before anyone is listening.
                    PackageAddedReceiver mPackageAddedReceiver = new PackageAddedReceiver(mContext, new PackageAddedReceiver.OnReceiverListener() {

                        @Override
                        public void onReceive() {
                            StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_INSTALLED_SOHUAPP_PLAYLOCAL, "", "", "");
                            confirmRegisterActivityLifecycleObserver();
                            doPlay();
                        }
                    });
                    mPackageAddedReceiver.register();
                    // Only registration happens here; the confirm step waits until the package is
                    // actually added.
                    registerActivityLifecycleObserver();
                    SohuAppUtil.openFile(new File(SohuAppUtil.getAPKFilePath(), "sohu_video.apk"));
                }
            } else {
                doDownload();
            }
        } else {
            // The default text is used when the APK has to be downloaded.
            String message = "该视频内容由搜狐视频提供，离线观看需要使用搜狐视频观看，您还未安装搜狐视频,请立即安装。";
            if (SohuAppUtil.checkApkFileExit(SohuAppUtil.getAPKFilePath(), "sohu_video.apk")) {
                // Chosen when the APK file is already on disk, since installing it then needs no
                // download.
                message = "该视频内容由搜狐视频提供，离线观看需要使用搜狐视频观看，您还未安装搜狐视频,请立即安装(免流量)。";
            }

            // The dialog is not cancelable, so the user must choose install or cancel and cannot
            // back out without a result.
            AlertDialog alertDialog = new AlertDialog.Builder(mContext).setMessage(message).setPositiveButton("安装", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_LOCAL_SOHUTV_INSTALL, "", "", "");
                    if (SohuAppUtil.checkApkFileExit(SohuAppUtil.getAPKFilePath(), "sohu_video.apk")) {
                        if (!SohuAppUtil.isValsaRoExist()) {
                            PackageAddedReceiver mPackageAddedReceiver = new PackageAddedReceiver(mContext, new PackageAddedReceiver.OnReceiverListener() {

                                @Override
                                public void onReceive() {
                                    StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_INSTALLED_SOHUAPP_PLAYLOCAL, "", "", "");
                                    confirmRegisterActivityLifecycleObserver();
                                    doPlay();
                                }
                            });
                            mPackageAddedReceiver.register();
                            registerActivityLifecycleObserver();
                            SohuAppUtil.openFile(new File(SohuAppUtil.getAPKFilePath(), "sohu_video.apk"));
                        }
                    } else {
                        doDownload();
                    }
                    // The dialog is dismissed after the install or download has been started,
                    // whichever branch ran.
                    dialog.dismiss();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining is reported with the same install-failed event that a failed
                    // download posts.
                    PlayerMessageCenter.getInstance().onNotify(PlayEvent.PE_MSG_INSTALL_FAILED, 0);
                    StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_LOCAL_SOHUTV_INSTALL_CANCEL, "", "", "");
                    dialog.dismiss();
                }
            }).setCancelable(false).create();
            alertDialog.show();
        }
    }

    private void doDownload() {
        // The download starts only when the dialog is not already showing, so a repeated call
        // while this instance is downloading starts nothing new.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog.show();

            // The URL lookup and the download run on a background task, which is why every
            // dismissal below goes through closeDialogOnUIThread.
            TaskExecutor.getInstance().executeImportantTask(new Runnable() {
                public void run() {

                    // Index 0 is the APK URL and index 1 its version name. A null result ends the
                    // attempt with an install-failed event and closes the dialog.
                    String[] urlAndversion = SohuAppUtil.getDownloadAPKUrl(AppContext.getContext());
                    if (urlAndversion == null) {
                        LogManager.e(TAG, "download apk failed");
                        PlayerMessageCenter.getInstance().onNotify(PlayEvent.PE_MSG_INSTALL_FAILED, 0);
                        closeDialogOnUIThread(progressDialog);
                        return;
                    }

                    String update_url = urlAndversion[0];
                    final String versionName = urlAndversion[1];
                    SohuApkDownloadUtil.getInstance().downloadApk(new SohuApkDownloadUtil.ApkDownloadListener() {
                        @Override
                        public void onDownloadFailed(String msg) {
                            // The isShowing guard means that after the user cancels the dialog,
                            // the failure is neither reported nor acted on here.
                            if (progressDialog.isShowing()) {
                                LogManager.e(TAG, "download apk failed");
                                PlayerMessageCenter.getInstance().onNotify(PlayEvent.PE_MSG_INSTALL_FAILED, 0);
                                closeDialogOnUIThread(progressDialog);
                            }
                        }

                        @Override
                        public void onDownloadCompleted(String msg) {
                            // The dialog is closed first, and then the receiver, the observer
                            // registration and the installer launch follow the same order as in
                            // alert.
                            if (progressDialog.isShowing()) {
                                StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_PLAYLOCAL_SOHUTV_DOWNLOADSUCCESS, "", "", "");
                                closeDialogOnUIThread(progressDialog);
                                PackageAddedReceiver mPackageAddedReceiver = new PackageAddedReceiver(mContext, new PackageAddedReceiver.OnReceiverListener() {
                                    @Override
                                    public void onReceive() {
                                        StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_INSTALLED_SOHUAPP_PLAYLOCAL, "", "", "");
                                        confirmRegisterActivityLifecycleObserver();
                                        doPlay();
                                    }
                                });
                                mPackageAddedReceiver.register();
                                registerActivityLifecycleObserver();
                                SohuAppUtil.openFile(new File(SohuAppUtil.getAPKFilePath(), "sohu_video.apk"));
                            }
                        }

                        @Override
                        public boolean onProgressed(int current, int total) {
                            if (progressDialog.isShowing()) {
                                // The first report with the dialog still at its marker maximum of
                                // 1 sets the real total; later reports only update progress.
                                if (progressDialog.getMax() == 1) {
                                    progressDialog.setMax(total);
                                }
                                progressDialog.setProgress(current);
                            }
                            return true;
                        }

                        @Override
                        public boolean onDownloadStart(boolean hasNextTask) {
                            return true;
                        }

                    }, update_url, versionName, false);
                }
            });
        }
    }

    /**
     * Instead of starting a download, this attaches an observer to the one already running, so
     * this instance's dialog follows its progress.
     */
    private void showDownloadingDialog() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog.show();
            SohuApkDownloadUtil.getInstance().addDownloadObserver(new SohuApkDownloadUtil.ApkDownloadListener() {

                // The download manager is fetched once, when the observer is created, and reused
                // by every callback.
                private SohuDownloadManager mDownloadManager = SohuDownloadManager.getInstance();

                @Override
                public void onDownloadFailed(String msg) {
                    // The failure is forwarded to the download manager's APK listener only when
                    // one is set and the external app is still not installed.
                    if (mDownloadManager.getApkDownloadListener() != null && !SohuAppUtil.isValsaRoExist()) {
                        mDownloadManager.getApkDownloadListener().onApkDownloadFailed(msg);
                    }

                    if (progressDialog.isShowing()) {
                        LogManager.e(TAG, "download apk failed");
                        PlayerMessageCenter.getInstance().onNotify(PlayEvent.PE_MSG_INSTALL_FAILED, 0);
                        closeDialogOnUIThread(progressDialog);
                    }
                }

                @Override
                public void onDownloadCompleted(String msg) {
                    // The listener-specific statistic is sent only under the same condition as the
                    // forwarding above. The two success statistics below are sent even if the user
                    // has closed the dialog.
                    if (mDownloadManager.getApkDownloadListener() != null && !SohuAppUtil.isValsaRoExist()) {
                        StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_APK_DOWNLOAD_COMPLETED_LISTENER, "", "", "");
                    }
                    StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_PLAYLOCAL_SOHUTV_DOWNLOADSUCCESS, "", "", "");
                    StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_APK_DOWNLOAD_COMPLETED, "", "", "");

                    // The installer is opened only while the dialog is still visible, the same
                    // guard used in doDownload.
                    if (progressDialog.isShowing()) {
                        closeDialogOnUIThread(progressDialog);
                        PackageAddedReceiver mPackageAddedReceiver = new PackageAddedReceiver(mContext, new PackageAddedReceiver.OnReceiverListener() {
                            @Override
                            public void onReceive() {
                                StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_INSTALLED_SOHUAPP_PLAYLOCAL, "", "", "");
                                confirmRegisterActivityLifecycleObserver();
                                doPlay();
                            }
                        });
                        mPackageAddedReceiver.register();
                        registerActivityLifecycleObserver();
                        SohuAppUtil.openFile(new File(SohuAppUtil.getAPKFilePath(), "sohu_video.apk"));
                    }
                }

                @Override
                public boolean onProgressed(int current, int total) {
                    if (progressDialog.isShowing()) {
                        if (progressDialog.getMax() == 1) {
                            progressDialog.setMax(total);
                        }
                        progressDialog.setProgress(current);
                    }
                    return true;
                }

                @Override
                public boolean onDownloadStart(boolean hasNextTask) {
                    // The start is forwarded under the same listener and not-installed condition
                    // as the failure.
                    if (mDownloadManager.getApkDownloadListener() != null && !SohuAppUtil.isValsaRoExist()) {
                        mDownloadManager.getApkDownloadListener().onApkDownloadStart();
                    }
                    return true;
                }

            });
        }
    }

    private void registerActivityLifecycleObserver() {
        // Below ICE_CREAM_SANDWICH (API 14), the observer is never registered and the call only
        // logs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            LogManager.d(TAG, "api liver > 14, ready to register");
            ActivityLifecycleObserver.getInstance().register();
        } else {
            LogManager.d(TAG, "api liver < 14");
        }
    }

    private void confirmRegisterActivityLifecycleObserver() {
        // Uses the same API 14 gate, so on older devices neither the register step nor the confirm
        // step reaches the observer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            LogManager.d(TAG, "api liver > 14, ready to confirm ");
            ActivityLifecycleObserver.getInstance().confirmRegister();
        } else {
            LogManager.d(TAG, "api liver < 14 confirm");
        }
    }

    private void closeDialogOnUIThread(final Dialog dialog) {
        // The isShowing check runs on the calling thread; only the dismiss itself is posted to the
        // UI thread, because callers include worker threads and download callbacks.
        if (dialog != null && dialog.isShowing()) {
            TaskExecutor.getInstance().executeOnUIThread(new Runnable() {
                public void run() {
                    dialog.dismiss();
                }
            });
        }
    }

}
