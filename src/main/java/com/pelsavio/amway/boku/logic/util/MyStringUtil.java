/*
 * String helpers for format filling, byte-to-megabyte sizes and token splitting.
 */
package com.pelsavio.amway.boku.logic.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class MyStringUtil {

	/**
	 * @param res
	 * @param arguments
	 * @return
	 */
	public static String convert(String res, String... arguments) {
		return String.format(res, arguments);
	}
	
	/**
	 * 计算M
	 * @param size
	 * @return
	 */
	public static String getSizeByM(int size){
		double mSize = ((double)size / 1024.0 ) / 1024.0 ;
		// Divides bytes by 1024 twice and drops the sign; 1572864 gives "1.5" and 1048576 gives
		// "1", since the pattern omits a zero decimal.
		return get1Dot(Math.abs(mSize));
	}
	
	/**保留1位小数;*/
	public static String get1Dot(Object res ){
		DecimalFormat df = new DecimalFormat("#0.#");
		return df.format(res);
	}
	
	/**
	 * 获取分割后的字符串集合;
	 * @param str
	 * @param split
	 * @return
	 */
	public static List<String> getTokenizer(String str,String split){
		List<String> strs;
		
		// A null or empty string yields an empty list rather than null; otherwise each character
		// of split is a delimiter and empty tokens are skipped, so "a,,b" with "," gives [a, b].
		if (TextUtils.isEmpty(str)) {
			strs = new ArrayList<>();
		}else{
			strs = new ArrayList<>();
			StringTokenizer strToken = new StringTokenizer(str, split);
			while (strToken.hasMoreTokens()) {
				strs.add(strToken.nextToken());
			}
		}
		return strs;
	}
}
