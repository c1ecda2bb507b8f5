package com.valsaro.api;

/**
 * 搜狐视频播放核心插件加载回调，见SohuPlayerLibManager.initSohuPlayer。
 */
public interface SohuPlayerLibLoadListener {

	/**
	 * 询问是否下载播放核心插件，回复用SohuPlayerLibManager.onDownloadLibComfirm
	 */
	void onAskForDownload();

	void onDownloadComplete();

	/**
	 * 下载进度
	 *
	 * @param downloadedSize 已下载大小
	 * @param totalSize 总大小
	 */
	void onProgressUpdate(long downloadedSize, long totalSize);

	void onFailed();

	void onDownloadCancel();

	/**
	 * 加载结果
	 *
	 * @param success 是否加载成功
	 */
	void onLoadResult(boolean success);
}
