package com.valsaro.api;

/**
 * <p>
 * 简介:搜狐视频apk检查与下载的监听接口, 通过SohuDownloadManager.setApkDownloadListener设置
 * </p>
 * <p>回调都在工作线程上执行, 返回值不被使用</p>
 */
public interface SohuApkDownloadListener {

	/**
	 * <p>下载进度</p>
	 *
	 * @param progress 已下载的字节数
	 * @param totalProgress 文件总字节数
	 */
	boolean onApkProgressed(int progress, int totalProgress);

	/**
	 * <p>apk是否正在下载</p>
	 *
	 * @param isDownloading 正在下载时为true
	 */
	void onApkIsDownloading(boolean isDownloading);

	/**
	 * <p>本地是否已有最新版本的apk文件</p>
	 *
	 * @param isExist 已存在时为true
	 */
	boolean onApkIsExist(boolean isExist);

	/**
	 * <p>搜狐视频应用是否已安装</p>
	 *
	 * @param isExist 已安装时为true
	 */
	boolean onAppIsExist(boolean isExist);

	/**
	 * <p>下载完成</p>
	 *
	 * @param apkPath apk文件路径
	 * @param isInstall StartDownloadApk传入的是否安装
	 */
	void onApkDownloadCompleted(String apkPath, boolean isInstall);

	/**
	 * <p>开始下载</p>
	 */
	void onApkDownloadStart();

	/**
	 * <p>下载失败</p>
	 *
	 * @param msg 失败原因
	 */
	void onApkDownloadFailed(String msg);
}
