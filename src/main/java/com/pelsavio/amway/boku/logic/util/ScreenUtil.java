package com.pelsavio.amway.boku.logic.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具类
 */
public class ScreenUtil {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    /**
     * 屏幕高度（像素）
     */
    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * 屏幕密度，dp 转 px 的倍数
     */
    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    /**
     * 大屏（large 及以上）视为平板
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int dipToPx(Context context, int dip) {
        return (int) (dip * getDensity(context) + 0.5f);
    }
}
