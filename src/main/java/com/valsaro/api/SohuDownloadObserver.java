package com.valsaro.api;

/**
 * <p>
 * 简介:视频下载任务状态监听接口, 通过SohuDownloadManager.registerDownloadObserver注册
 * </p>
 * <p>
 * 回调中的DownloadInfo是任务信息的拷贝; 非mp4任务的下载地址和文件名已被清空.
 * onAdd、onWait在调用SohuDownloadManager的线程上回调, onStart、onResume在下载线程上回调,
 * 其它回调在UI线程上执行.
 * </p>
 */
public interface SohuDownloadObserver {

	/**
	 * <p>新任务已加入下载列表</p>
	 *
	 * @param info 任务信息
	 */
	void onAdd(DownloadInfo info);

	/**
	 * <p>任务进入下载队列, 等待下载</p>
	 *
	 * @param info 任务信息
	 */
	void onWait(DownloadInfo info);

	/**
	 * <p>新任务即将开始下载</p>
	 *
	 * @param info 任务信息
	 * @return 是否继续下载; 返回false时任务停止, 并回调onError(info, 10)
	 */
	boolean onStart(DownloadInfo info);

	/**
	 * <p>已暂停的任务即将恢复下载</p>
	 *
	 * @param info 任务信息
	 * @return 是否继续下载; 返回false时任务停止, 并回调onError(info, 17)
	 */
	boolean onResume(DownloadInfo info);

	/**
	 * <p>任务已暂停</p>
	 *
	 * @param info 任务信息
	 */
	void onPause(DownloadInfo info);

	/**
	 * <p>下载进度更新</p>
	 *
	 * @param info 任务信息, 含已下载大小及进度
	 */
	void onProgressed(DownloadInfo info);

	/**
	 * <p>下载完成(之前会先回调一次onProgressed)</p>
	 *
	 * @param info 任务信息
	 */
	void onCompleted(DownloadInfo info);

	/**
	 * <p>任务已删除</p>
	 *
	 * @param info 任务信息
	 */
	void onRemoved(DownloadInfo info);

	/**
	 * <p>任务出错或操作被拒绝</p>
	 *
	 * @param info 任务信息, 可能为null
	 * @param errorCode 错误码: 1 缺少url或vid, 2 不支持下载, 4 任务已存在, 5 视频信息或分片请求失败,
	 *            6 没有下载地址, 7 数据库写入失败或搜狐视频apk不可用, 8 无网络, 9 无法创建目录,
	 *            10 onStart拒绝, 11 网络错误, 12 读写错误, 13 存储空间不足, 14 暂停的任务不存在,
	 *            15 任务已在下载, 16 恢复的任务不存在, 17 onResume拒绝
	 */
	void onError(DownloadInfo info, int errorCode);
}
