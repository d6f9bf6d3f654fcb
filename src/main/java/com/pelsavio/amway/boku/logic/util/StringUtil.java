/*
 * Small string helpers for size formatting, printf-style formatting and splitting.
 */
package com.pelsavio.amway.boku.logic.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class StringUtil {

    public static String bytesToMegabytesString(int bytes){

       // Divides by 1024 twice and drops the sign, e.g. 1572864 bytes gives 1.5.
       return formatDecimal(Math.abs(bytes/1024d/1024));
    }

    public static String formatDecimal(Object val){
        // The pattern #0.# always shows the integer digit and at most one fraction digit, e.g.
        // 0.25 becomes 0.2 under the default half-even rounding.
        DecimalFormat df = new DecimalFormat("#0.#");
        return df.format(val);
    }

    public static String format2(String format , String...args) {

		return String.format(format, args);
	}

    public static List<String> splitToList(String str , String delimiters){
        // Null or empty input gives a new empty list; runs of delimiters produce no empty tokens.
        if(TextUtils.isEmpty(str)){
            return new ArrayList<String>();
        }
        List<String> list = new ArrayList<String>();
        StringTokenizer tokenizer = new StringTokenizer(str, delimiters);
        while (tokenizer.hasMoreTokens()){
        	list.add(tokenizer.nextToken());
        }
        return list;
    }

	public static String[] split(String str, String regix) {
		// regix is a regular expression, and trailing empty strings are dropped from the result.
		return str.split(regix);
	}

	public static String lastSplitPart(String value, String regix) {
		String[] parts = split(value, regix);
		// Returns the text after the last separator, e.g. a/b/c split on / gives c.
		return parts[parts.length - 1];
	}
}
