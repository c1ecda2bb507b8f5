package com.valsaro.player.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * 计时工具，按tag保存计时器，时间单位ms。
 */
public class TimerUtil {
	private static final Map<String, Timer> sTimers = new HashMap<String, Timer>();

	/**
	 * 同一个tag总是返回同一个计时器。
	 */
	public static synchronized Timer getTimerByTag(String tag) {
		Timer timer = sTimers.get(tag);
		if (timer == null) {
			timer = new Timer();
			sTimers.put(tag, timer);
		}
		return timer;
	}

	public static long getCurrentTime() {
		return SystemClock.elapsedRealtime();
	}

	/**
	 * 可暂停的累计计时器
	 */
	public static class Timer {
		private long mTotal;
		private long mStartTime;
		private boolean mRunning;

		/**
		 * 开始或继续计时，已在计时时不变。
		 */
		public synchronized void start() {
			if (!mRunning) {
				mStartTime = getCurrentTime();
				mRunning = true;
			}
		}

		/**
		 * 清零后重新开始计时。
		 */
		public synchronized void restart() {
			mTotal = 0;
			mRunning = false;
			start();
		}

		public synchronized void pause() {
			if (mRunning) {
				mTotal += getCurrentTime() - mStartTime;
				mRunning = false;
			}
		}

		/**
		 * 停止计时，返回累计时长。
		 */
		public synchronized long stop() {
			pause();
			return mTotal;
		}

		/**
		 * 累计时长，包括正在计时的一段。
		 */
		public synchronized long getDuration() {
			return mRunning ? mTotal + getCurrentTime() - mStartTime : mTotal;
		}
	}
}
