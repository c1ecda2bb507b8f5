package com.sohu.player;

import android.util.Log;

/**
 * 播放器内核日志，SHOW_LOG打开时输出到android.util.Log。
 */
public class DLog {
	private static volatile boolean SHOW_LOG = false;

	public static void setSHOW_LOG(boolean show) {
		SHOW_LOG = show;
	}

	public static void i(String tag, String msg) {
		if (SHOW_LOG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void v(String tag, String msg) {
		if (SHOW_LOG) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (SHOW_LOG) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (SHOW_LOG) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
