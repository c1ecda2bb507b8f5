package com.valsaro.api;

/**
 * <p>
 * 简介:播放信息加载失败原因,见SohuPlayerMonitor.onLoadFail
 * </p>
 */
public enum SohuPlayerLoadFailure {

	/**
	 * <p>其他原因<p>
	 */
	OTHER,

	/**
	 * <p>没有上一个视频<p>
	 */
	PREVIOUS_NOT_EXIST,

	/**
	 * <p>没有下一个视频<p>
	 */
	NEXT_NOT_EXIST,

	/**
	 * <p>达到APP访问权限服务器IP限制<p>
	 */
	IP_LIMIT,

	/**
	 * <p>达到APP访问权限服务器Mobile网络限制<p>
	 */
	MOBILE_LIMIT,

	/**
	 * <p>达到APP访问权限服务器总访问限制<p>
	 */
	APP_PERMISSION,

	/**
	 * <p>不支持的播放url(HLS)<p>
	 */
	NOTSUPPORT_M3U8VIDEO,

	/**
	 * <p>网络未连接(网络连不通,网络数据解析异常,网络超时...等)<p>
	 */
	UNREACHED,

	/**
	 * <p>App安装失败<p>
	 */
	INSTALL_FAILED,

	/**
	 * <p>App转为后台下载<p>
	 */
	DOWNLOADAPK_BACKGROUND
}
