/*
 * Decides whether to prompt the user to install a client APK kept in the APK directory, and drives
 * what happens next. showDialogOffline and showDialogOnline check for the APK file. If it is
 * present, they pass showDialog a click listener; on install, that listener registers a
 * PackageAddedReceiver and opens the APK. When a package is then added, the receiver either plays
 * the video in the external app or resumes the internal player. If the APK is missing, the methods
 * start doDownload instead and report that no dialog was shown. showDialog keeps a per-day call
 * counter in preferences that throttles how often the prompt appears.
 */
package com.valsaro.player.sohuvideoapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.valsaro.api.SohuPlayVideoByApp;
import com.valsaro.player.config.PreferencesUtil;
import com.valsaro.player.config.Switch;
import com.valsaro.player.playermanager.PackageAddedReceiver;
import com.valsaro.player.playermanager.PlayerManager;
import com.valsaro.player.statistic.StatisticConstants;
import com.valsaro.player.statistic.StatisticHelper;
import com.valsaro.player.util.DateUtil;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.TaskExecutor;

import java.io.File;

public class AppDialogManager {
	
	private static final String TAG = "AppDialogManager";
	/**
	 * Prompt spacing: within one day the dialog can appear only on every fourth call to
	 * showDialog.
	 */
	private static final int DIALOG_INTERVAL = 4;
	
	/**
	 * Returns true only if the prompt was actually shown; false when throttled or when the APK was
	 * absent and a download was started.
	 */
	public static boolean showDialogOffline(final Context context, final long taskInfoId, final int mStartPosition) {
		LogManager.d(TAG, "showDialogOffline taskId: " + taskInfoId
				+ ", position:" + mStartPosition);
		
		boolean result = false;
		if (SohuAppUtil.checkApkFileExit(SohuAppUtil.getAPKFilePath(),"sohu_video.apk")) {
				result = showDialog(context, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_INSTALL_OFFLINE_POSITIVE, "", "", "");
							
							PackageAddedReceiver mPackageAddedReceiver = new PackageAddedReceiver(context, new PackageAddedReceiver.OnReceiverListener() {
								
								@Override
								public void onReceive() {
									StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_INSTALL_OFFLINE_COMPLETED, "", "", "");
									// The switch chooses between handing the download task and
									// start position to the external app and simply resuming the
									// internal player.
									if (Switch.getInstance(context).getPlayDownloadInExitApp()) {										
										SohuPlayVideoByApp.playDownloadVideoInFullScreen(context, taskInfoId, String.valueOf(mStartPosition));							
									} else {
										PlayerManager.getInstance().play();
									}
								}
							});
							
							// The receiver is registered before the APK is opened, so a
							// package-added broadcast during installation is not missed.
							mPackageAddedReceiver.register();
							SohuAppUtil.openFile(new File(SohuAppUtil.getAPKFilePath(),"sohu_video.apk"));
							
	                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
	                    	StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_INSTALL_OFFLINE_NEGATIVE, "", "", "");
	                    }
					}
	            });
		} else {
			doDownload(context, false);
		}
		return result;
	}
	
	public static boolean showDialogOnline(final Context c, final String vid, final String cid, final String level, final String position) {
		LogManager.d(TAG, "showDialogOnline, vid: " + vid + ", cid: " + cid
				+ ", level: " + level + ", position: " + position);
		
		boolean result = false;
		if (SohuAppUtil.checkApkFileExit(SohuAppUtil.getAPKFilePath(),"sohu_video.apk")) {
				result = showDialog(c, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_INSTALL_ONLINE_POSITIVE, "", "", "");
							
							PackageAddedReceiver mPackageAddedReceiver = new PackageAddedReceiver(c, new PackageAddedReceiver.OnReceiverListener() {
								
								@Override
								public void onReceive() {
									StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_INSTALL_ONLINE_COMPLETED, "", "", "");
									if (Switch.getInstance(c).getPlayOnliveInExitApp()) {
										SohuPlayVideoByApp.playValsaRoInFullScreen(c, vid, cid, level, position);
									} else {
										PlayerManager.getInstance().play();
									}
								}
							});
							
							mPackageAddedReceiver.register();
							SohuAppUtil.openFile(new File(SohuAppUtil.getAPKFilePath(),"sohu_video.apk"));
	                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
	                    	// Declining, or cancelling (which showDialog routes here), resumes the
	                    	// internal player.
	                    	PlayerManager.getInstance().play();
	                    	StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_INSTALL_ONLINE_NEGATIVE, "", "", "");
	                    }
					}
	            });
		} else {
			doDownload(c, true);
		}
		return result;
	}
	
	/**
	 * Resets the counter when the stored day differs from today, then increments it on every call,
	 * shown or not. The prompt appears when the count before increment is a multiple of
	 * DIALOG_INTERVAL and not above (limit - 1) * DIALOG_INTERVAL. Example with limit 3: counts 0,
	 * 4 and 8 show it (the 1st, 5th and 9th call of the day); count 12 exceeds 8 and does not. A
	 * limit of 0 gives -4, so nothing is shown that day.
	 */
	public static boolean showDialog(final Context context, final DialogInterface.OnClickListener onClickListener) {
		
		long installDialogLastaccess = PreferencesUtil.getInstance(context).getInstallDialogLastaccess();
		long today = DateUtil.getCurrentDay();
		//上一次弹框时间与今天的日期（精确到天）不一致，清除次数
		LogManager.d(TAG, "installDialogLastaccess: " + installDialogLastaccess
				+ ", today: " + today);
		
		if (today != installDialogLastaccess) {
			PreferencesUtil.getInstance(context).setInstallDialogLastaccess(today);
			PreferencesUtil.getInstance(context).setInstallDialogCount(0);
		}
		
		int totalCount = PreferencesUtil.getInstance(context).getInstallDialogCount();
		LogManager.d(TAG, "total count: " + totalCount);
		boolean result = false;
		
		// The increment is stored before the throttle check, so suppressed calls still advance the
		// count.
		PreferencesUtil.getInstance(context).setInstallDialogCount(totalCount + 1);
		if (totalCount % DIALOG_INTERVAL == 0) {
			int dialogLimit = Switch.getInstance(context).getInstallDialogCount();
			if (totalCount <= (dialogLimit - 1) * DIALOG_INTERVAL) {//控制弹窗次数
				AlertDialog alertDialog = new AlertDialog.Builder(context)
		        .setMessage("该视频内容由搜狐视频提供，需要使用搜狐视频客户端观看，请立即安装(免流量)。")
		        .setPositiveButton("安装", onClickListener)
		        .setNegativeButton("取消", onClickListener)
		        .setCancelable(true)
		        .setOnCancelListener(new DialogInterface.OnCancelListener() {
		        	// A back press or touch outside is treated as the negative button, so callers
		        	// handle cancel and decline in one place.
		        	@Override
		        	public void onCancel(DialogInterface dialog) {
		        		onClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
		        	}
		        })
		        .create();
				alertDialog.show();
				LogManager.d(TAG, "showDialog");
				result = true;
			}
			
		}
		return result;
	}
	
	/**
	 * Starts a background download of the APK; it shows no UI and does not prompt when the
	 * download finishes.
	 */
	public static void doDownload(final Context context, final boolean online) {
		if ( online) {
			StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_INSTALL_ONLINE_DOWNLOAD_START, "", "", "");
		} else {
			StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_INSTALL_OFFLINE_DOWNLOAD_START, "", "", "");
		}
		
		boolean isDownloading = SohuApkDownloadUtil.getInstance().isDownloading();
		LogManager.d(TAG, "apk does not exist, isDownloading: " + isDownloading);
		// While a download is in progress nothing new starts, so repeated prompts do not launch
		// parallel downloads; the start event above is still logged.
		if (!isDownloading) {
			TaskExecutor.getInstance().executeUnimportantTask(new Runnable() {

				@Override
				public void run() {
					
					// Runs on the executor thread. Index 0 is the download URL and index 1 the
					// version name; null means the lookup failed and the download is abandoned.
					String result[] = SohuAppUtil.getDownloadAPKUrl(context);
					if (result == null) {
						LogManager.e(TAG, "download apk failed");
					} else {
						final String update_url = result[0];
						final String versionName = result[1];
						
						SohuApkDownloadUtil.getInstance().downloadApk(new SohuApkDownloadUtil.ApkDownloadListener() {
							
							@Override
							public boolean onProgressed(int current, int total) {
								LogManager.d(TAG, "onProgressed , current: " + current
										+ ", total: " + total);
								return true;
							}
							
							@Override
							public void onDownloadFailed(String error) {
								LogManager.e(TAG, "onDownloadFailed");
							}
							
							@Override
							public void onDownloadCompleted(String versionName) {
								SohuAppUtil.writeVersionToFile(versionName);
								LogManager.d(TAG, "onDownloadCompleted");
								if ( online) {
									StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_INSTALL_ONLINE_DOWNLOAD_COMPLETED, "", "", "");
								} else {
									StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_INSTALL_OFFLINE_DOWNLOAD_COMPLETED, "", "", "");
								}
							}
							
							@Override
							public boolean onDownloadStart(boolean isExisted) {
								LogManager.d(TAG, "onDownloadStart");
								return true;
							}
						}, update_url, versionName, true);
					}
				}
			});
		}
	}
}
