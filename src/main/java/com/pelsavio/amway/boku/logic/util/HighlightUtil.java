/*
 * Builds styled text in which every regex match in the source is colored red.
 */
package com.pelsavio.amway.boku.logic.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HighlightUtil {

	/**
	 * 把字符串中含有某些字符的地方标成红色
	 */
	public static SpannableStringBuilder highlightMatches(String source, String pattern) {
		SpannableStringBuilder style = new SpannableStringBuilder(source);
		// The pattern is a regular expression, so special characters must be escaped; an invalid
		// one throws PatternSyntaxException.
		Matcher h = Pattern.compile(pattern).matcher(source);

		while (h.find()) {
			// Exclusive span flags leave text inserted at a match's edges uncolored.
			style.setSpan(new ForegroundColorSpan(Color.RED), h.start(), h.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return style;
	}
}
