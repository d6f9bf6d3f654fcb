/*
 * Computes past timestamps and formats dates and play durations.
 */
package com.pelsavio.amway.boku.logic.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */

public class TimeFormatUtil {
	private static final int ONE_MONTH_DAYS = 30;
	private static final int DAY_SECONDS = 24 * 60 * 60;

	public static long getCurrentMillis() {
		Date date = new Date();
		return date.getTime();
	}

	public static long getMillisMonthsAgo(int months) {
		// Zero months returns 0, the epoch, rather than the current time.
		if (months == 0)
			return 0;
		// A month counts as 30 days; the long casts keep e.g. 12 months (31,104,000,000 ms) from
		// overflowing int.
		return getCurrentMillis() - (long) months * (long) ONE_MONTH_DAYS
				* (long) DAY_SECONDS * 1000;
	}

	public static String formatYearMonth(long time) {
		Date date = new Date(time);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
		return simpleDateFormat.format(date);
	}

	public static String formatDuration(long millis) {
		long secs = millis / 1000;
		long mins = secs / 60;
		secs = secs % 60;
		// Pads seconds to two digits, e.g. 65000 ms gives 1:05; minutes are not capped at 60.
		if (secs < 10)
			return mins + ":0" + secs;
		return mins + ":" + secs;
	}
}
