package com.valsaro.player.util;

/**
 * 字符串工具
 */
public class StringUtil {

	public static String toString(long value) {
		return String.valueOf(value);
	}

	/**
	 * null或""
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * null、""或只有空白字符
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * 解析整数，null或格式错误时返回0。
	 */
	public static int string2Int(String str) {
		if (str == null) {
			return 0;
		}
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 32位小写MD5
	 */
	public static String toMD5(String str) {
		return MD5Utils.getMD5Lower(str);
	}
}
