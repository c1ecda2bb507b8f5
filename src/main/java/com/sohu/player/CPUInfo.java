package com.sohu.player;

import android.os.Build;

import com.valsaro.player.util.FileUtil;

import java.util.List;

/**
 * CPU信息，取自/proc/cpuinfo。
 */
public class CPUInfo {
	private static final String TAG = "CPUInfo";
	private static final String[] KEYS = {"Hardware", "Processor", "model name"};
	private static CPUInfo mInstance;
	private String mInfomation;

	private CPUInfo() {
	}

	public static synchronized CPUInfo getInstance() {
		if (mInstance == null) {
			mInstance = new CPUInfo();
		}
		return mInstance;
	}

	/**
	 * /proc/cpuinfo中"Hardware"、"Processor"或"model name"一行的值，读不到时为Build.CPU_ABI，不返回null。
	 */
	public synchronized String getInfomation() {
		if (mInfomation == null) {
			String info = readCpuInfo();
			if (info == null || info.length() == 0) {
				info = String.valueOf(Build.CPU_ABI);
			}
			mInfomation = info;
		}
		return mInfomation;
	}

	private static String readCpuInfo() {
		List<String> lines;
		try {
			lines = FileUtil.readFileToList("/proc/cpuinfo", "UTF-8");
		} catch (Exception e) {
			DLog.w(TAG, "read /proc/cpuinfo failed: " + e.getMessage());
			return null;
		}
		for (String key : KEYS) {
			for (String line : lines) {
				int colon = line.indexOf(':');
				if (colon > 0 && line.substring(0, colon).trim().equals(key)) {
					String value = line.substring(colon + 1).trim();
					if (value.length() > 0) {
						return value;
					}
				}
			}
		}
		return null;
	}
}
