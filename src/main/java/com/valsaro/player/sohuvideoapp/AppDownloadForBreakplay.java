/*
 * Interrupts playback once it reaches five minutes and hands the video over to an external player
 * app, offering to install that app first when it is missing. breakPlay stores the current
 * PlayItem in shared state and checks the per-type switch in needBreakPlay. It then stops the
 * internal player and shows either a play dialog or an install dialog. The install path downloads
 * or reuses an APK in doDownload and opens it. After a package-added broadcast, it calls
 * playVideo, which launches the external app according to the item type. Declining or cancelling
 * either dialog sends PE_MSG_MOBILE_LIMIT.
 */
package com.valsaro.player.sohuvideoapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.sohu.android.plugin.widget.PluginToast;
import com.valsaro.api.SohuPlayVideoByApp;
import com.valsaro.api.SohuPlayerItemBuilder;
import com.valsaro.player.base.AppContext;
import com.valsaro.player.config.Switch;
import com.valsaro.player.playermanager.PackageAddedReceiver;
import com.valsaro.player.playermanager.PlayEvent;
import com.valsaro.player.playermanager.PlayerManager;
import com.valsaro.player.playermanager.PlayerMessageCenter;
import com.valsaro.player.playermanager.datasource.LivePlayItem;
import com.valsaro.player.playermanager.datasource.LocalDownloadPlayItem;
import com.valsaro.player.playermanager.datasource.PlayItem;
import com.valsaro.player.statistic.StatisticConstants;
import com.valsaro.player.statistic.StatisticHelper;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.TaskExecutor;

import java.io.File;

public class AppDownloadForBreakplay {
	
	private static final String TAG = "AppDownloadForBreakplay";
	private static AppDownloadForBreakplay mInstance = null;
	/**
	 * Break threshold in milliseconds: 300 * 1000 = 300000, five minutes; playVideo also passes it
	 * as the start position for non-live items.
	 */
	private static final int TIME_BREAKPLAY = 300*1000;
	
	/**
	 * Item captured by the latest breakPlay that passed the time check. The dialogs, statistics
	 * and playVideo all read it, and a later breakPlay overwrites it.
	 */
	private PlayItem playItem;
	
	private AppDownloadForBreakplay() {
		
	}
	
	/**
	 * Resolved once, when the singleton is constructed, and reused for every call.
	 */
	private PlayerManager mPlayerManager = PlayerManager.getInstance();
	
	public static AppDownloadForBreakplay getInstance() {
		if (mInstance == null) {
			mInstance = new AppDownloadForBreakplay();
		}
		
		return mInstance;
	}
	
	/**
	 * Does nothing without a data provider or before the position reaches TIME_BREAKPLAY. Example:
	 * at 299999 ms it returns at once. At 300000 ms the item is captured and, if its type's switch
	 * is on, the player and data provider are paused and the player stopped before a dialog is
	 * shown.
	 */
	public void breakPlay() {    
		if (mPlayerManager.getDataProvider() != null
				&& mPlayerManager.getCurrentPosition() >= TIME_BREAKPLAY) {
			playItem = mPlayerManager.getDataProvider()
					.getCurrentItem();

			if(needBreakPlay()){
				mPlayerManager.pause();
				mPlayerManager.getDataProvider().pause();
				mPlayerManager.stop(false, false);
				// Chooses the play or the install dialog by whether the external app is already
				// installed.
				if (SohuAppUtil.isValsaRoExist()) {
					// 显示弹窗
					showPlayDialog();
				} else {
					// 显示弹窗
					showInstallDialog();
				}
			}
		}
	}
	
	/**
	 * Takes its context from SohuAppUtil, unlike the install dialog, which uses the video view's
	 * context.
	 */
	private void showPlayDialog() {
         final Context mContext = SohuAppUtil.getCurrentContext();
		AlertDialog alertDialog = new AlertDialog.Builder(mContext)
				.setMessage("您播放的内容由搜狐视频提供,如需继续播放,请使用搜狐视频客户端进行播放.")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Hands playback to the external app using the item captured in breakPlay.
						playVideo(mContext);

						StatisticHelper.sendUserActionLog(
								StatisticConstants.ActionId.ACTIONID_BREAKPLAY_SOHUTV_PLAY,
								playItem == null ? "": "" + playItem.getVid(),
								playItem == null ? "": "" + playItem.getSite(), "");
					}
				})
				.setNegativeButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PlayerMessageCenter.getInstance().onNotify(
								PlayEvent.PE_MSG_MOBILE_LIMIT, 0);
						
						StatisticHelper.sendUserActionLog(
								StatisticConstants.ActionId.ACTIONID_BREAKPLAY_SOHUTV_CANCEL,
								playItem == null ? "": "" + playItem.getVid(),
								playItem == null ? "": "" + playItem.getSite(), "");
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						PlayerMessageCenter.getInstance().onNotify(PlayEvent.PE_MSG_MOBILE_LIMIT, 0);
					}
				}).create();
		alertDialog.show();
	}
	
	private void showInstallDialog(){
		PlayEvent.OnVideoViewBuildListener mOnVideoViewBuildListener = mPlayerManager.getOnVideoViewBuildListener();

		// The dialog is only shown when the video view listener is itself a View, whose context
		// hosts it; otherwise no dialog appears, although playback was already stopped.
		if(mOnVideoViewBuildListener instanceof View){
		  final Context mContext = ((View)mOnVideoViewBuildListener).getContext();
		  AlertDialog alertDialog = new AlertDialog.Builder(mContext)
           .setMessage("您播放的内容由搜狐视频提供,如需继续播放,请安装搜狐视频客户端进行播放.")
           .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
           	@Override
   			public void onClick(DialogInterface dialog, int which) {
           		StatisticHelper.sendUserActionLog(
						StatisticConstants.ActionId.ACTIONID_BREAKPLAY_SOHUTV_INSTALL,
						playItem == null ? "" : "" + playItem.getVid(),
						playItem == null ? "" : "" + playItem.getSite(), "");
					installSohuTv();
   			}
   		})
           .setNegativeButton("退出", new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				PlayerMessageCenter.getInstance().onNotify(PlayEvent.PE_MSG_MOBILE_LIMIT, 0);
    				
    				StatisticHelper.sendUserActionLog(
    						StatisticConstants.ActionId.ACTIONID_BREAKPLAY_SOHUTV_CANCEL,
    						playItem == null ? "" : "" + playItem.getVid(),
    						playItem == null ? "" : "" + playItem.getSite(), "");
    			}
    		})
           .setOnCancelListener(new DialogInterface.OnCancelListener() {
    			@Override
    			public void onCancel(DialogInterface dialog) {
    				PlayerMessageCenter.getInstance().onNotify(PlayEvent.PE_MSG_MOBILE_LIMIT, 0);
    			}
    		}).create();
           alertDialog.show();
		}
	}
	
	/**
	 * Looks up the context the same way as showInstallDialog and starts doDownload with it;
	 * nothing happens if the listener is not a View.
	 */
	private void installSohuTv() {
		PlayEvent.OnVideoViewBuildListener mOnVideoViewBuildListener = mPlayerManager.getOnVideoViewBuildListener();

		if(mOnVideoViewBuildListener instanceof View){
		 Context mContext = ((View)mOnVideoViewBuildListener).getContext();
		 doDownload(mContext);
		}
	}
	
	private void doDownload(final Context mContext){
		// Non-cancelable horizontal progress dialog; max 1 is a placeholder that onProgressed
		// replaces with the real total on its first report.
		final ProgressDialog progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage("下载中，请稍后。");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(1);
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		//开始下载
		TaskExecutor.getInstance().executeTask(new Runnable() {

			@Override
			public void run() {
				
				// Runs on the executor thread. Index 0 is the download URL; index 1 is used both
				// as the version name and, parsed as an integer, as the version code to compare
				// against.
				String[] result = SohuAppUtil.getDownloadAPKUrl(AppContext.getContext());
				
				if (result != null) {
					final String update_url = result[0];
					final String versionName = result[1];
					final int update_versionCode = Integer.valueOf(result[1]);
					
					// An existing APK whose version code is at least the update code is installed
					// as is, skipping the download, and an older one is deleted and downloaded
					// again. If the archive cannot be read and info is null, the file is left in
					// place and the download proceeds.
					if (SohuAppUtil.checkApkFileExit(SohuAppUtil.getAPKFilePath(),"sohu_video.apk")) {//存在apk则检查版本
						//已经存在升级apk
						PackageManager pm = AppContext.getContext().getPackageManager();
						PackageInfo info = pm.getPackageArchiveInfo(SohuAppUtil.getAPKFilePath() + File.separator +"sohu_video.apk", 0);
						if(info!=null){
							LogManager.d(TAG, "sohuTv apk exists,vserionCode:"+info.versionCode+" ,update_versionCode: "+update_versionCode);
							if(info.versionCode>=update_versionCode){
								//本地apk版本号不小于更新版号
								progressDialog.dismiss();
								PackageAddedReceiver mPackageAddedReceiver = new PackageAddedReceiver(mContext, new PackageAddedReceiver.OnReceiverListener() {
									
									@Override
									public void onReceive() {
										StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_INSTALLED_SOHUAPP_BREAKPLAY, "", "", "");
										playVideo(mContext);
									}
								});
								
								// Registered before the APK is opened, so the install broadcast
								// reaches it and playback continues in the external app.
								mPackageAddedReceiver.register();
								
								SohuAppUtil.openFile(new File(SohuAppUtil.getAPKFilePath(), "sohu_video.apk"));
								return;
							}else{
								//本地版本小于更新版本，删除
								File apkFile = new File(SohuAppUtil.getAPKFilePath(), "sohu_video.apk");
								apkFile.delete();
							}
						}
					}
					
					//不存在重新下载
					final String path = SohuAppUtil.getAPKFilePath();
					
					SohuApkDownloadUtil.getInstance().downloadApk(new SohuApkDownloadUtil.ApkDownloadListener() {

						@Override
						public boolean onProgressed(int current, int total) {
							// Max still at the placeholder 1 marks the first progress report. For
							// example, total 2000000 sets max to 2000000, then progress follows
							// current; later calls only update progress.
							if (progressDialog.getMax() == 1) {
								progressDialog.setMax(total);
							}
							
							progressDialog.setProgress(current);
							return true;
						}

						@Override
						public void onDownloadFailed(String error) {
							// On failure the dialog is closed and a retry message shown; playback
							// stays stopped.
							progressDialog.dismiss();
							PluginToast.makeText(mContext, "Download failed,Please try again later", Toast.LENGTH_SHORT).show();
							
						}

						@Override
						public void onDownloadCompleted(String versionName) {
							SohuAppUtil.writeVersionToFile(versionName);
							progressDialog.dismiss();
							
							StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_BREAKPLAY_SOHUTV_DOWNLOADSUCCESS, playItem == null ? "": "" + playItem.getVid(), playItem == null ? "": "" + playItem.getSite(), "");

							// Same install sequence as for a reused APK: register the receiver
							// first, then open the freshly downloaded file from the saved path.
							PackageAddedReceiver mPackageAddedReceiver = new PackageAddedReceiver(mContext, new PackageAddedReceiver.OnReceiverListener() {
								
								@Override
								public void onReceive() {
									StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_INSTALLED_SOHUAPP_BREAKPLAY, "", "", "");
									playVideo(mContext);
								}
							});
							
							mPackageAddedReceiver.register();
							
							SohuAppUtil.openFile(new File(path, "sohu_video.apk"));
						}

						@Override
						public boolean onDownloadStart(
								boolean hasRecentFileDownloaded) {
							return true;
						}
					}, update_url, versionName, false);
				} else {
					// A null lookup result only closes the progress dialog, with no message to the
					// user.
					progressDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * Dispatches on item type. URL and local items pass the URI and title, downloaded items the
	 * task id, and online items the vid, cid and current definition, each with TIME_BREAKPLAY as
	 * the start position "300000". Live items pass channel data and no position. A null item or
	 * any other type does nothing.
	 */
	public void playVideo(Context mContext) {
		if (playItem != null) {

			// Any exception from the casts or the launch is caught, logged and shown as a toast
			// rather than propagating into the dialog or receiver callback.
			try {
				if (playItem.getType() == SohuPlayerItemBuilder.TYPE_ONLIVE_VIDEO_URL
						|| playItem.getType() == SohuPlayerItemBuilder.TYPE_LOCAL_VIDEO_URL) {
					com.valsaro.api.SohuPlayVideoByApp.playLocalVideoInFullScreen(
							AppContext.getContext(), playItem.getUri(),
							playItem.title, String.valueOf(TIME_BREAKPLAY));

				} else if (playItem.getType() == SohuPlayerItemBuilder.TYPE_LOCAL_VIDEO_DOWNLOAD) {
					SohuPlayVideoByApp.playDownloadVideoInFullScreen(
							AppContext.getContext(), ((LocalDownloadPlayItem) playItem).taskInfoId, String.valueOf(TIME_BREAKPLAY));

				} else if (playItem.getType() == SohuPlayerItemBuilder.TYPE_ONLIVE_VIDEO_SOHU) {
					com.valsaro.api.SohuPlayVideoByApp.playValsaRoInFullScreen(
							AppContext.getContext(),
							String.valueOf(playItem.getVid()),
							String.valueOf(playItem.getCid()),
							String.valueOf(mPlayerManager.getCurrentDefinition()),
							String.valueOf(TIME_BREAKPLAY));
				} else if (playItem.getType() == SohuPlayerItemBuilder.TYPE_LIVE_VIDEO_SOHU
						|| playItem.getType() == SohuPlayerItemBuilder.TYPE_LIVE_VIDEO_URL) {
					LivePlayItem item = (LivePlayItem) playItem;
					SohuPlayVideoByApp.playLiveVideoInFullScreen(
							AppContext.getContext(), item.getTv_id(),
							item.getCid(), item.getUri());
				}
			} catch (Exception e) {
				LogManager.d(TAG, "playVideo failed: " + e);
				PluginToast.makeText(mContext, "Play failed,Please try again later", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Maps the captured item type to its switch: both live types to getBreakLivePlay, both online
	 * types to getBreakOnlinePlay, and the download and local URL types to getBreakLocalPlay. A
	 * null item or any other type gives false, so playback is not interrupted.
	 */
	private boolean needBreakPlay(){
		boolean result = false;
		if(playItem != null){
			if(playItem.getType() == SohuPlayerItemBuilder.TYPE_LIVE_VIDEO_SOHU
					|| playItem.getType() == SohuPlayerItemBuilder.TYPE_LIVE_VIDEO_URL){
				//直播
				result = Switch.getInstance(AppContext.getContext()).getBreakLivePlay();
			}else if(playItem.getType() == SohuPlayerItemBuilder.TYPE_ONLIVE_VIDEO_SOHU
					|| playItem.getType() == SohuPlayerItemBuilder.TYPE_ONLIVE_VIDEO_URL){
				//在线
				result = Switch.getInstance(AppContext.getContext()).getBreakOnlinePlay();
			}else if(playItem.getType() == SohuPlayerItemBuilder.TYPE_LOCAL_VIDEO_DOWNLOAD
					|| playItem.getType() == SohuPlayerItemBuilder.TYPE_LOCAL_VIDEO_URL){
				//下载及本地
				result = Switch.getInstance(AppContext.getContext()).getBreakLocalPlay();
			}
		}
		return result;
	}

}
