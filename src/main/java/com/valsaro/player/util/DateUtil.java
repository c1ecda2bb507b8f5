/*
 * Date helpers that give the start of the current day in UTC+8 as epoch milliseconds and format
 * epoch times or today's date as strings.
 */
package com.valsaro.player.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	public static long TIME_ONEDAY = 24 * 60 * 60 * 1000;//24小时的毫秒数
	
	public static long getCurrentDay() {
		// Shifts to UTC+8, strips the time of day with the modulo, then shifts back. For example,
		// 10:00 UTC on day D (18:00 UTC+8) gives 16:00 UTC on day D-1, which is midnight of day D
		// in UTC+8.
		long time = System.currentTimeMillis() + 8 * 60 * 60 * 1000;
		long day_time = time;
		day_time = time % (24 * 60 * 60 * 1000L);
		time = time - day_time;
		time = time - 8 * 60 * 60 * 1000;
		return time;
	}
	
	public static String formatSecondDate(long time_second) {

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		
		// Seconds are converted to milliseconds and then formatted in the device's default time
		// zone.
		return simpleDateFormat.format(new Long(time_second * 1000));
	}
	
	public static String formatDate(long time) {

		// The pattern ends with a space, so every result carries a trailing space.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
		
		
		return simpleDateFormat.format(time);
	}
	/**
	 * 格式化 今天日期
	 * 
	 * @return yyyyMMdd
	 */
	public static String formatTodayDate() {
		return formatTodayDate("yyyyMMdd");
	}

	/**
	 * 格式化 今天日期
	 * 
	 * @param template
	 *            指定的模版格式
	 * @return 格式化后的日期字符串
	 */
	public static String formatTodayDate(String template) {
		SimpleDateFormat formatter = new SimpleDateFormat(template,
				Locale.CHINA);
		String dateStr = formatter.format(new Date());
		return dateStr;
	}

}
