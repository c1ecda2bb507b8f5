package com.valsaro.player.sohuvideoapp;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.valsaro.player.base.AppContext;
import com.valsaro.player.config.PreferencesUtil;
import com.valsaro.player.config.Switch;
import com.valsaro.player.playermanager.PackageAddedReceiver;
import com.valsaro.player.statistic.StatisticConstants;
import com.valsaro.player.statistic.StatisticHelper;
import com.valsaro.player.util.TaskExecutor;

import java.io.File;
import java.util.Random;

public class AppDownloadForPlayVideo {
    public static void startSohuAppDownload() {
        if (Switch.getInstance(AppContext.getContext()).getQuietDownloadAPK() && SohuAppUtil.checkApkFileExit(SohuAppUtil.getAPKFilePath(), "sohu_video.apk")) {
            checkAndInstallApk();
        } else {
            if (Switch.getInstance(AppContext.getContext()).getDownloadAPK()) {
                TaskExecutor.getInstance().executeTask(new Runnable() {

                    public void run() {
                        if (SohuAppUtil.isValsaRoExist()) {
                            StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_SOHUTV_INSTALL, "", "", "");
                        } else {
                            StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_SOHUTV_NOTINSTALL, "", "", "");
                            String[] urlAndversion = SohuAppUtil.getDownloadAPKUrl(AppContext.getContext());
                            if (urlAndversion != null) {
                                String update_url = urlAndversion[0];
                                String versionName = urlAndversion[1];
                                int update_versionCode = Integer.valueOf(versionName);
                                if (SohuAppUtil.checkApkFileExit(SohuAppUtil.getAPKFilePath(), "sohu_video.apk")) {
                                    PackageManager pm = AppContext.getContext().getPackageManager();
                                    PackageInfo info = pm.getPackageArchiveInfo(SohuAppUtil.getAPKFilePath() + File.separator + "sohu_video.apk", 0);
                                    if (info != null) {
                                        if (info.versionCode >= update_versionCode) {
                                            // 安装存在的APK
                                            checkAndInstallApk();
                                            return;
                                        } else {
                                            File apkFile = new File(SohuAppUtil.getAPKFilePath(), "sohu_video.apk");
                                            apkFile.delete();// 删除旧版本的apk
                                        }
                                    }
                                }

                                try {
                                    doDownloadSohuTv(update_url, versionName);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                });
            }
        }
    }
    
    /**
     * 安装流程
     */
    private static void checkAndInstallApk() {
        // 播放的总数量
        int total_vv = PreferencesUtil.getInstance(AppContext.getContext()).getDownloadSohuTotalVv();
        // 安装搜狐视频
        if (!SohuAppUtil.isValsaRoExist() && Switch.getInstance(AppContext.getContext()).getInstallApk()) {// 安装
            // 配置为-1时不在此处安装
            if(Switch.getInstance(AppContext.getContext()).getInstallSilentAPKCount() != -1){
                if(total_vv >= Switch.getInstance(AppContext.getContext()).getInstallSilentAPKCount()){
                    StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_PLAY_SOHUTV_INSTALL_REMAND, "", "", "");
                    PackageAddedReceiver mPackageAddedReceiver = new PackageAddedReceiver(AppContext.getContext(),
                            new PackageAddedReceiver.OnReceiverListener() {
                                
                                @Override
                                public void onReceive() {
                                    StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_INSTALLED_SOHUAPP_SILENCEDOWNLOAD, "", "", "");
                                }
                            });
                    mPackageAddedReceiver.register();
                    SohuAppUtil.openFile(new File(SohuAppUtil.getAPKFilePath(), "sohu_video.apk"));
                    total_vv = 0;
                    PreferencesUtil.getInstance(AppContext.getContext()).setDownloadSohuRandomNumber(0);
                }else{
                    total_vv++;
                }
                PreferencesUtil.getInstance(AppContext.getContext()).setDownloadSohuTotalVv(total_vv);
            }
           
        }else{
            int random_number = PreferencesUtil.getInstance(AppContext.getContext()).getDownloadSohuRandomNumber();// 随机数
            if (random_number == 0) {
                Random random = new Random();
                random_number = random.nextInt(45) + 5;
                PreferencesUtil.getInstance(AppContext.getContext()).setDownloadSohuRandomNumber(random_number);// 保存随机数
            }
            if (total_vv >= random_number) {
                StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_PLAY_SOHUTV_INSTALL_REMAND, "", "", "");
                if(!SohuAppUtil.isValsaRoExist()){//若搜狐视频已经存在，不再启动
                    SohuAppUtil.openFile(new File(SohuAppUtil.getAPKFilePath(), "sohu_video.apk"));
                }
                total_vv = 0;
                PreferencesUtil.getInstance(AppContext.getContext()).setDownloadSohuRandomNumber(0);
            } else {
                total_vv++;
            }
            // 保存播放的总量
            PreferencesUtil.getInstance(AppContext.getContext()).setDownloadSohuTotalVv(total_vv);
        }
    }

    /**
     * * 下载并且更新搜狐视频
     * 
     * @param downloadUrl
     * @param versionName
     * @throws Exception
     */
    private static void doDownloadSohuTv(final String downloadUrl, final String versionName) throws Exception {
        if (!TextUtils.isEmpty(downloadUrl)) {
            SohuApkDownloadUtil mSohuApkDownloadUtil = SohuApkDownloadUtil.getInstance();
            SohuApkDownloadUtil.ApkDownloadListener mApkDownloadListener = new SohuApkDownloadUtil.ApkDownloadListener() {

                @Override
                public boolean onProgressed(int current, int total) {
                    return true;
                }

                @Override
                public boolean onDownloadStart(boolean isDownloading) {
                    return isDownloading ? false : true;
                }

                @Override
                public void onDownloadFailed(String msg) {
                }

                @Override
                public void onDownloadCompleted(String versionName) {
                    SohuAppUtil.writeVersionToFile(versionName);
                    StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_PLAY_SOHUTV_DOWNLOAD_SUCCESS, "", "", "");
                    // 安装搜狐视频
                    if (!SohuAppUtil.isValsaRoExist()&& Switch.getInstance(AppContext.getContext()).getInstallApk()) {// 安装
                        int total_vv = 0;
                        if (total_vv >= Switch.getInstance(AppContext.getContext()).getInstallSilentAPKCount()) {
                            StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_PLAY_SOHUTV_INSTALL_REMAND, "", "", "");
                            PackageAddedReceiver mPackageAddedReceiver = new PackageAddedReceiver(
                                    AppContext.getContext(), new PackageAddedReceiver.OnReceiverListener() {

                                        @Override
                                        public void onReceive() {
                                            StatisticHelper.sendUserActionLog(
                                                    StatisticConstants.ActionId.ACTIONID_INSTALLED_SOHUAPP_SILENCEDOWNLOAD, "", "", "");
                                        }
                                    });
                            mPackageAddedReceiver.register();
                            SohuAppUtil.openFile(new File(SohuAppUtil.getAPKFilePath(), "sohu_video.apk"));
                            total_vv = 0;
                            PreferencesUtil.getInstance(AppContext.getContext()).setDownloadSohuRandomNumber(0);
                        } else {
                            total_vv++;
                        }
                        // 保存播放的总量
                        PreferencesUtil.getInstance(AppContext.getContext()).setDownloadSohuTotalVv(total_vv);
                    }
                }
            };
            mSohuApkDownloadUtil.downloadApk(mApkDownloadListener, downloadUrl, versionName, true);
        }
    }
}
