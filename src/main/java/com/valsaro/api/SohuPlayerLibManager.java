/*
 * Static front for loading the native player library through the PlayerlibManager singleton.
 * initSohuPlayer builds a Handler that turns LibLoadListener messages into calls on the caller's
 * listener, and it stores the manager in a static field. cancelDownloadLib and
 * onDownloadLibComfirm act only on that stored manager, so they have an effect only after
 * initSohuPlayer, and cancelling or declining clears the field. The path setters and the support
 * queries go straight to the singleton.
 */
package com.valsaro.api;

import android.os.Handler;
import android.os.Message;

import com.valsaro.player.solib.LibLoadListener;
import com.valsaro.player.solib.PlayerlibManager;
import com.valsaro.player.util.LogManager;

/**
 * 搜狐视频播放核心插件的加载与下载管理。
 * */
public class SohuPlayerLibManager {

	public static final String TAG = "SohuPlayerLibManager";

	/**
	 * 初始化搜狐视频播放核心插件，询问下载、下载进度、下载完成、下载取消、下载失败及加载结果均通过 listener 回调。
	 * 
	 * */
	public static void initSohuPlayer(final SohuPlayerLibLoadListener listener) {
		LogManager.d(TAG, "initSohuPlayer");

		// The no-argument Handler binds to the calling thread's Looper, so this method must run on
		// a thread that has one, and all listener callbacks are delivered on that thread.
		Handler handler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				LogManager.d(TAG, "initSohuPlayer handleMessage msg="
						+ msg.what);
				switch (msg.what) {
				case LibLoadListener.MSG_PROGRESS_UPDATA: { // 下载进度
					LibLoadListener.ProgressEntity _pe = (LibLoadListener.ProgressEntity) msg.obj;
					// A progress message with no ProgressEntity is dropped instead of being
					// reported.
					if (listener != null && _pe != null)
						listener.onProgressUpdate(_pe.downloadedSize,
								_pe.totalSize);
					break;
				}
				case LibLoadListener.MSG_ASK_FOR_DOWNLOAD: // 询问是否下载
					if (listener != null)
						listener.onAskForDownload();
					break;

				case LibLoadListener.MSG_DOWNLOAD_COMPLETE: // 下载完成
					if (listener != null)
						listener.onDownloadComplete();
					break;

				case LibLoadListener.MSG_DOWNLOAD_FAILED: // 下载失败
					if (listener != null)
						listener.onFailed();
					break;

				case LibLoadListener.MSG_DOWNLOAD_CANCEL: // 下载取消
					if (listener != null)
						listener.onDownloadCancel();
					break;

				case LibLoadListener.MSG_DOWNLOAD_RESULT: // 加载结果
					// arg1 carries the outcome: 1 means the library loaded, any other value means
					// it did not.
					if (listener != null)
						listener.onLoadResult(msg.arg1 == 1);
					break;

				default:
					super.handleMessage(msg);
					break;
				}
			};
		};

		// Kept in the static field so that later cancel or confirm calls reach the same manager
		// that is driving this load.
		mSohuPlayerlibManager = PlayerlibManager.getInstance();
		mSohuPlayerlibManager.initSohuPlayer(new LibLoadListener(handler));
	}

	/**
	 * 首次初始化搜狐就视频播放核心插件时，用户取消下载操作
	 * 
	 * */
	public static void cancelDownloadLib() {
		LogManager.d(TAG, "cancelDownloadLib");
		// The field is nulled after cancelling, so a second call does nothing.
		if (null != mSohuPlayerlibManager) {
			mSohuPlayerlibManager.cancelDownloadlibs();
			mSohuPlayerlibManager = null;
		}
	}

	/**
	 * 用户确认是否需要下载搜狐视频播放插件接口
	 * @param comfirm 是否确认（false：放弃下载，true：确定下载）
	 * 
	 * */
	public static void onDownloadLibComfirm(boolean comfirm) {
		LogManager.d(TAG, "onDownloadLibComfirm");

		if (null != mSohuPlayerlibManager)
			mSohuPlayerlibManager.onComfirm(comfirm);
		// Declining clears the stored manager after passing false on; confirming keeps it so the
		// download can still be cancelled.
		if (comfirm == false)
			mSohuPlayerlibManager = null;

	}

	private static PlayerlibManager mSohuPlayerlibManager;

	/**
	 * 设置搜狐视频播放核心被加密包的路径。
	 * @param downloadPath 核心被加密包的路径
	 * @param filename 加密包的名字
	 * 
	 * */
	public static void setMySecdir(String downloadPath, String filename) {

		LogManager.d(TAG, "setMySecdir, path=" + downloadPath + "; fileName="
				+ filename);
		PlayerlibManager.getInstance().setMySecdir(downloadPath, filename);

	}

	/**
	 * 设置搜狐视频播放核心插件解密包所在路径。
	 * @param path 下载完的解密包插件的路径
	 * 
	 * */
	public static void setMyDecdir(String path) {
		LogManager.d(TAG, "setMyDecdir, path=" + path);
		PlayerlibManager.getInstance().setMyDecdir(path);

	}

	/**
	 * 设置搜狐视频播放核心插件路径。
	 * @param libPath 下载完的插件的路径
	 * @param libVersion 插件文件名
	 * 
	 * */
	public static void setMylibPath(String libPath, String libVersion) {
		LogManager.d(TAG, "setMylibPath, path = " + libPath + "; fileName="
				+ libVersion);
		PlayerlibManager.getInstance().setMylibdir(libPath, libVersion);

	}

	/**
	 * 判断是否需要下载搜狐视频播放核心插件。
	 * 
	 * @return boolean，当前程序是否需要下载搜狐视频播放核心插件
	 * 
	 * */
	public static boolean isNeedDownLoadSo() {
		LogManager.d(TAG, "isNeedDownLoadSo");
		// Inverts isSoExit: true means the library file is not yet present.
		return !PlayerlibManager.getInstance().isSoExit();
	}

	/**
	 * 获取搜狐视频播放核心版本号
	 * @return String，核心插件版本号
	 * 
	 * */
	public static String getDownLoadSoVersion() {
		// A fixed string in this class, not read from the loaded library.
		String _version = "112_1";
		LogManager.d(TAG, "getDownLoadSoVersion = " + _version);
		return _version;
	}

	/**
	 * 判断是否支持搜狐视频播放核心插件
	 * @return 布尔值，是否支持搜狐视频插件播放器
	 * 
	 * */
	public static boolean isSupportSohuPlayer() {
		LogManager.d(TAG, "isSupportSohuPlayer");
		return PlayerlibManager.getInstance().isSurportSohuPlayer() ;
	}

}
