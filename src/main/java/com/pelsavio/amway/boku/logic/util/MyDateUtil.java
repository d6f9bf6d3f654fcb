/*
 * Millisecond timestamp helpers for the current time, a cutoff some 30-day months back, and
 * year-month or minutes:seconds text.
 */
package com.pelsavio.amway.boku.logic.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具 - 毫秒时间戳
 */
public class MyDateUtil {
	
	public static long getTime(){
		Date date = new Date();
		return date.getTime();
	}
	
	public static long getdaytime( int month){
		// Month 0 returns 0; otherwise month 2 gives now minus 5,184,000,000 ms, computed in long
		// arithmetic.
		return  month == 0 ? 0l :getTime() -  month *30l* 24l*60l* 60l *1000l;
	}
	
	public static String convert(long date){
		Date temp = new Date(date);
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM");
		return dateformat.format(temp);
	}

	public static String convertMeidaTime(long pos){
		long m = pos / 1000l / 60l;
		long s = (pos / 1000l) % 60l;
		// Minutes are not wrapped at an hour: 65000 gives 1:05, 3700000 gives 61:40.
		return  s < 10l ? m+":0"+s : m+":"+s;
	}
	
}
