/*
 * Date helpers built on SimpleDateFormat and Calendar in the device's default time zone.
 */
package com.garbenor.zsyct.commonutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class Timeutils {

	/** 餐饮部当天下班的时间（时） */
	private static final int FIX_HOUR = 20;

	/**
	 * 时间戳（毫秒）转成指定格式的时间
	 */
	public static String timestampToDate(String timestamp, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		// The timestamp is trimmed before parsing, and a non-numeric or null timestamp throws.
		return format.format(new Date(Long.parseLong(timestamp.trim())));
	}

	/**
	 * 两个 yyyy-MM-dd HH:mm:ss 时间相差的毫秒数（date1 - date2）
	 */
	public static long compareDate(String date1, String date2) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		// Positive when date1 is later. For example, "2000-01-01 10:00:05" minus "2000-01-01
		// 10:00:00" is 5000. Text in any other format throws ParseException.
		return format.parse(date1).getTime() - format.parse(date2).getTime();
	}

	/**
	 * 现在与今天餐饮部下班时间相差的毫秒数，大于0表示已过下班时间
	 */
	public static long compareNowDateAndFixDate() {
		Calendar fix = Calendar.getInstance();
		fix.set(Calendar.HOUR_OF_DAY, FIX_HOUR);
		fix.set(Calendar.MINUTE, 0);
		fix.set(Calendar.SECOND, 0);
		fix.set(Calendar.MILLISECOND, 0);
		// Compares against 20:00:00.000 today in local time. At 19:30 this returns -1800000, and
		// at 21:00 it returns 3600000.
		return System.currentTimeMillis() - fix.getTimeInMillis();
	}
}
