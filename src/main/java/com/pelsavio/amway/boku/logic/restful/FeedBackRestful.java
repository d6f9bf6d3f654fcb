/*
 * Builds a feedback message by filling the feedback_info string resource with the user's text plus
 * app and device details, using String.format through MyStringUtil.convert.
 */
package com.pelsavio.amway.boku.logic.restful;

import android.content.Context;
import android.os.Build;

import com.pelsavio.amway.boku.logic.util.MyStringUtil;
import com.pelsavio.amway.boku.logic.util.ScreenUtil;
import com.pelsavio.amway_boku.R;
import com.calneren.android.utils.app.AppUtil;

/**
 * 反馈
 */
public class FeedBackRestful {

	public static String createAndroidInfo(Context context,String content){
		// The nineteen values fill the resource's format placeholders by position, so adding or
		// reordering one shifts every later field; numbers are turned into strings first because
		// convert takes only String arguments.
		String []args = { content,
				"v"+AppUtil.getVersionName(context),
				Build.PRODUCT,
				Build.CPU_ABI,
				Build.TAGS,
				"1",
				Build.MODEL,
				Build.VERSION.SDK_INT+"",
				Build.VERSION.RELEASE,
				Build.DEVICE,
				Build.DISPLAY,
				Build.BRAND,
				Build.BOARD,
				Build.FINGERPRINT,
				Build.ID,
				Build.MANUFACTURER,
				ScreenUtil.getScreenWidth(context) + "",
				ScreenUtil.getScreenHeight(context) + "",
				Build.USER
		};
		return MyStringUtil.convert(context.getString(R.string.feedback_info), args);
	}
}
