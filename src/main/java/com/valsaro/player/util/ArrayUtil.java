package com.valsaro.player.util;

/**
 * 数组工具
 */
public class ArrayUtil {

	/**
	 * Integer[]转int[]，null元素记为0。
	 */
	public static int[] intValues(Integer[] values) {
		int[] ret = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			ret[i] = values[i] == null ? 0 : values[i].intValue();
		}
		return ret;
	}
}
