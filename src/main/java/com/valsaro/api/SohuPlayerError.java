package com.valsaro.api;

/**
 * <p>
 * 简介:播放错误类型,见SohuPlayerMonitor.onError
 * </p>
 */
public enum SohuPlayerError {

	/**
	 * <p>未知错误<p>
	 */
	UNKNOWN,

	/**
	 * <p>播放器内部错误<p>
	 */
	INTERNAL,

	/**
	 * <p>不支持的格式或播放器<p>
	 */
	NOTSURPORT,

	/**
	 * <p>网络错误<p>
	 */
	NETWORK,

	/**
	 * <p>存储(内存或sdcard)错误<p>
	 */
	FILESYSTEM
}
