package com.valsaro.player.util;

import android.util.Log;

import com.valsaro.player.config.Constants;

/**
 * SDK日志，输出到android.util.Log。d/v/i只在Constants.DEBUG打开时输出，w/e总是输出。
 */
public class LogManager {
	private static final String DEFAULT_TAG = "SOHU_SDK";

	/**
	 * 是否输出调试日志，由SohuPlayerSDK.changeDebugLog()打开。
	 */
	public static boolean canShow() {
		return Constants.DEBUG;
	}

	public static void d(String msg) {
		d(DEFAULT_TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (canShow()) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void v(String tag, String msg) {
		if (canShow()) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (canShow()) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String msg) {
		w(DEFAULT_TAG, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(DEFAULT_TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}

	public static void printStackTrace(Throwable e) {
		Log.e(DEFAULT_TAG, String.valueOf(e), e);
	}
}
