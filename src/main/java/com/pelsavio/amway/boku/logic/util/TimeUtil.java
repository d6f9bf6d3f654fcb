/*
 * Returns the current time in milliseconds and formats a millisecond timestamp as year/month/day
 * in the default time zone.
 */
package com.pelsavio.amway.boku.logic.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 获取时间
 */

public class TimeUtil {

	public static long getNowMillis() {
		Date date = new Date();
		return date.getTime();
	}

	public static String formatSlashDate(long time) {
		Date date = new Date(time);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
		return simpleDateFormat.format(date);
	}

}
