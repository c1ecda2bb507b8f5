/*
 * Starts a silent background download of the Qianfan APK when the app is not installed, the server
 * switch allows it and the device is on Wi-Fi. The background task does nothing if a download is
 * already running. Otherwise it compares the cached APK's recorded version code with the remote
 * one and downloads only when no usable copy is cached or the remote code is higher. The shared
 * listener logs start and completion statistics and saves the completed version, so later checks
 * can skip the download.
 */
package com.valsaro.rtmp.api;

import android.content.Context;
import android.text.TextUtils;

import com.valsaro.player.base.AppContext;
import com.valsaro.player.statistic.StatisticConstants;
import com.valsaro.player.statistic.StatisticHelper;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.NetworkUtil;
import com.valsaro.player.util.StringUtil;
import com.valsaro.player.util.TaskExecutor;
import com.valsaro.rtmp.qianfanapp.QianfanSwitch;

public class QianfanDownloadForPlayVideo {
	private static final String TAG = QianfanDownloadForPlayVideo.class.getSimpleName();

	/**
	 * One static listener is shared by every quiet download, and it ignores progress and failure.
	 */
	private static QianfanShowApkDownloadUtil.QianfanShowApkDownloadListener listener = new QianfanShowApkDownloadUtil.QianfanShowApkDownloadListener() {

		public void onDownloadFailed(String msg) {
			// do nothing

		}

		public boolean onDownloadStart(boolean isDownloading) {
			StatisticHelper.sendRtmpUserActionLog(StatisticConstants.RtmpActionId.ACTIONID_QUIET_DOWNLOAD_APK_BEGIN, "", "", "");
			// Returns the inverse of the flag passed in by the download utility.
			return !isDownloading;
		}

		public void onDownloadCompleted(String versionName) {
			StatisticHelper.sendRtmpUserActionLog(StatisticConstants.RtmpActionId.ACTIONID_QUIET_DOWNLOAD_APK_COMPLETE, "", "", "");
			// Recording the version here is what lets the version comparison in
			// startQianfanAppDownload end the task early on a later run.
			QianfanAppUtil.writeVersionToFile(AppContext.getContext(), versionName);
		}

		public boolean onProgressed(int progress, int totalProgress) {
			// do nothing
			return true;
		}

	};

	/**
	 * 千帆直播app的特殊下载
	 */
	public static void startQianfanAppDownload(final Context context) {
		// Install state, switch and Wi-Fi are checked on the calling thread. The network request
		// and file checks run later on the TaskExecutor thread.
		boolean isQianfanExist = QianfanAppUtil.isQianfanShowExist(context);
		if (isQianfanExist) {
			LogManager.d(TAG, "App is install");
		} else {
			LogManager.d(TAG, "App is not install");
			LogManager.d(TAG, "switch DownloadQianfanAPK = " + QianfanSwitch.getInstance(context).getDownloadQianfanAPK() + ", isWifi = "
					+ NetworkUtil.isWifi(context));
			if (QianfanSwitch.getInstance(context).getDownloadQianfanAPK() && NetworkUtil.isWifi(context)) {
				TaskExecutor.getInstance().executeTask(
						new Runnable() {

							@Override
							public void run() {
								// A download already in progress is left alone, whether it was
								// started here or by QianfanDownloadManager.
								if (!QianfanShowApkDownloadUtil.getInstance().isDownloading()) {
									String[] UrlAndversion = QianfanAppUtil.getDownloadAPKUrl(context);
									if (UrlAndversion != null) {
										String update_url = UrlAndversion[0];
										// Holds the four-digit code built by getDownloadAPKUrl,
										// not a dotted version name.
										String versionName = UrlAndversion[1];
										/**
										 * 判断apk文件是否已经下载
										 */
										if (QianfanAppUtil.checkApkFileExit(QianfanAppUtil.getApkFilePath(context), QianfanAppUtil.QIANFAN_APK_FILE_NAME)) {
											LogManager.d(TAG, "APK file is exit");
											if (QianfanAppUtil.checkVersionFileExit(context)) {
												LogManager.d(TAG, "Version file is exit");
												String localVersion = QianfanAppUtil.getVersionNameFromFile(context);
												if (!TextUtils.isEmpty(localVersion)) {
													int localVersion_int = StringUtil.string2Int(localVersion);
													int version_int = StringUtil.string2Int(versionName);
													// Only a strictly higher remote code starts a new
													// download, e.g. local "1230" and remote "1240". An
													// equal or lower code ends the task. A missing or
													// empty version file skips this check, and the APK
													// is downloaded again.
													if (version_int > localVersion_int) {
														LogManager.d(TAG, "Version is old, new download");
													} else {
														return;
													}
												}
											}
										}
										if (update_url == null || update_url.length() == 0) {
											LogManager.d(TAG, "update_url is null");
										} else {
											try {
												LogManager.d(TAG, "update_url = " + update_url);
												// Exceptions thrown while starting the download are
												// swallowed, so the task ends without any report.
												doDownloadQianfanTv(update_url, versionName);

											} catch (Exception e) {
											}
										}
									}
								}
							}

						});

			}
		}
	}

	private static void doDownloadQianfanTv(final String downloadUrl, final String versionName) throws Exception {
		if (!TextUtils.isEmpty(downloadUrl)) {
			// Passes true as the last argument, where QianfanDownloadManager passes false.
			QianfanShowApkDownloadUtil.getInstance().downloadApk(listener, downloadUrl, versionName, true);
		}
	}
}
