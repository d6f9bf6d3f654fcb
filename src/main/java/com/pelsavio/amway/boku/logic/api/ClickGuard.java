/*
 * Throttles clicks across the whole process with one shared timestamp. A call within 500 ms of the
 * last accepted click is rejected and leaves the timestamp unchanged, so a run of fast taps is
 * measured from the first accepted one.
 */
package com.pelsavio.amway.boku.logic.api;

/**
 * <p>作用:</p>
 * <p>防止快速重复点击：距上次记录的点击小于500毫秒返回true，否则记录本次时间并返回false。</p>
 */
public class ClickGuard {

    /**
     * 上次记录的点击时间。
     */
    private static long lastClickTime = 0;

    /**
     * 判断重复点击的时间间隔（毫秒）。
     */
    private static final long CLICK_ERROR_RANGE = 500;

    /**
     * 判断是否为快速重复点击。
     *
     * @return true是重复点击，false是正常点击
     */
    public static boolean isRapidRepeat() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A gap of zero or less, as in the same millisecond or a clock set back, counts as a
        // normal click and resets the timestamp.
        if (0 < timeD && timeD < CLICK_ERROR_RANGE) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
