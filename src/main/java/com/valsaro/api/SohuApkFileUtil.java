/*
 * Ensures the external video client's APK is on hand when that client is not installed. On a
 * background task it reports whether the app is present, then whether an APK download is already
 * running. Next it asks the server for a download URL and version and compares that with the
 * version saved beside any local APK. It downloads only when the local copy is missing or older,
 * saves the new version, and can open the file for install. Each stage is reported to the download
 * manager's APK listener, which is looked up again at every use and skipped when null.
 */
package com.valsaro.api;

import com.valsaro.player.base.AppContext;
import com.valsaro.player.sohuvideoapp.SohuApkDownloadUtil;
import com.valsaro.player.sohuvideoapp.SohuAppUtil;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.StringUtil;
import com.valsaro.player.util.TaskExecutor;

import java.io.File;

public class SohuApkFileUtil {
    private static final String TAG = SohuApkFileUtil.class.getSimpleName();

    /**
     * 判断SohuVideo APK是否正在下载。
     *
     * @return 是否在下载
     */
    public static boolean isDownloading() {
        // Reads the shared downloader state; the value can change as soon as it is returned.
        return SohuApkDownloadUtil.getInstance().isDownloading();
    }

    /**
     * 获取APK保存的具体路径
     *
     * @return 绝对路径
     */
    public static String getApkFilePath() {
        return SohuAppUtil.getAPKFilePath();
    }

    /**
     * 获取APK文件的名称
     *
     * @return 文件名称
     */
    public static String getApkFileName() {
        // The same literal name is used by the download flow below for the existence check and the
        // install path.
        return "sohu_video.apk";
    }

    /**
     * 若搜狐视频客户端未安装，则下载其APK。
     *
     * @param isInstall 下载完成后是否安装
     */
    public static void StartDownloadApk(final boolean isInstall) {
        // Fetched on the calling thread; the listener itself is fetched each time inside the task,
        // so it may change while the work runs.
        final SohuDownloadManager sohuDownloadManager = SohuDownloadManager.getInstance();
        TaskExecutor.getInstance().executeImportantTask(new Runnable() {
            @Override
            public void run() {
                // Reported before any other step, so the listener always learns about installation
                // first.
                if (sohuDownloadManager.getApkDownloadListener() != null) sohuDownloadManager.getApkDownloadListener().onAppIsExist(SohuAppUtil.isValsaRoExist());
              //sohutv已经安装
                if (SohuAppUtil.isValsaRoExist()) {
                    LogManager.d(TAG, "sohuTv is already installed");
               //sohutv未安装
                } else {
                   //判断apk是否在下载
                    boolean isDownloading = SohuApkDownloadUtil.getInstance().isDownloading();
                    // Only reached when the app is absent; a running download ends the task after
                    // this report.
                    if (sohuDownloadManager.getApkDownloadListener() != null) sohuDownloadManager.getApkDownloadListener().onApkIsDownloading(isDownloading);
                    //下载中
                    if (isDownloading) {
                        LogManager.d(TAG, "sohuTv is now downloading");
                    } else {
                     //获取sohuapp服务器的apk版本信息
                        String[] urlAndversion = SohuAppUtil.getDownloadAPKUrl(AppContext.getContext());
                        
                        // A null result ends the task with no further listener call, so no
                        // download starts and no failure is reported.
                        if (urlAndversion != null) {
                          //下载链接 
                            String update_url = urlAndversion[0];
                          //版本信息
                            String versionName = urlAndversion[1];
                            //判断本地有没有相应版本的apk
                            if (SohuAppUtil.checkApkFileExit(SohuAppUtil.getAPKFilePath(), "sohu_video.apk")
                                    && SohuAppUtil.checkVersionFileExit()) {
                            	//本地已存在的版本
                                String localVersion = SohuAppUtil.getVersionNameFromFile();
                                // Both versions must be decimal integer strings, since parseInt
                                // throws otherwise. Example: server "12" and local "12" gives 12
                                // <= 12, so the local APK is kept and no download starts.
                                if (!StringUtil.isEmpty(localVersion)
                                    && Integer.parseInt(versionName) <= Integer.parseInt(localVersion)) {
                                	//本地apk是最新的，直接返回
                                    if (sohuDownloadManager.getApkDownloadListener() != null) sohuDownloadManager.getApkDownloadListener().onApkIsExist(true);
                                    // Leaves run(), so no download is started and
                                    // onApkIsExist(false) is not sent.
                                    return;
                                }
                            }
                            //本地apk不存在或者版本太低,进行下载
                            if (sohuDownloadManager.getApkDownloadListener() != null) sohuDownloadManager.getApkDownloadListener().onApkIsExist(false);
                            SohuApkDownloadUtil.getInstance().downloadApk(new SohuApkDownloadUtil.ApkDownloadListener() {
                                @Override
                                public boolean onProgressed(int current, int total) {
                                    if (sohuDownloadManager.getApkDownloadListener() != null) sohuDownloadManager.getApkDownloadListener().onApkProgressed(current, total);
                                    LogManager.d(TAG, "onProgressed: current: " + current + ", total: " + total);
                                    return true;
                                }

                                @Override
                                public boolean onDownloadStart(boolean isDownloading) {
                                    if (sohuDownloadManager.getApkDownloadListener() != null) sohuDownloadManager.getApkDownloadListener().onApkDownloadStart();
                                    // Returns the opposite of the flag it is given.
                                    return !isDownloading;
                                }

                                @Override
                                public void onDownloadFailed(String msg) {
                                    if (sohuDownloadManager.getApkDownloadListener() != null) sohuDownloadManager.getApkDownloadListener().onApkDownloadFailed(msg);
                                    LogManager.e(TAG, "onDownloadFailed , msg: " + msg);
                                }

                                @Override
                                public void onDownloadCompleted(String versionName) {
                                    // The version is saved before the listener is told, so the
                                    // next check compares against the new version.
                                    SohuAppUtil.writeVersionToFile(versionName);
                                    // Here the path is the directory string joined directly to the
                                    // name, while the install step below builds it with
                                    // File(directory, name).
                                    if (sohuDownloadManager.getApkDownloadListener() != null) sohuDownloadManager.getApkDownloadListener().onApkDownloadCompleted(SohuAppUtil.getAPKFilePath() + "sohu_video.apk", isInstall);
                                    if (isInstall) SohuAppUtil.openFile(new File(SohuAppUtil.getAPKFilePath(), "sohu_video.apk"));
                                    LogManager.e(TAG, "onDownloadCompleted ");
                                }
                            }, update_url, versionName, true);
                        }
                    }
                }
            }
        }, "downloadApkQuietly");
    }
}
