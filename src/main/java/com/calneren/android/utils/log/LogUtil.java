/*
 * Gates Android logging behind a global enabled flag and a minimum level, with i and e as short
 * aliases for info and error.
 */
package com.calneren.android.utils.log;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {
    public static int VERBOSE = 1;
    public static int DEBUG = 2;
    public static int INFO = 3;
    public static int WARN = 4;
    public static int ERROR = 5;

    /**
     * Starts false, so every method logs nothing until it is set to true.
     */
    private static boolean enabled;
    /**
     * A message prints only when level is at most its priority: at WARN (4), info (3) is dropped
     * but error (5) prints.
     */
    private static int level = VERBOSE;

    public static void info(String info) {
        if (isEnabled() && level <= INFO) {
            // Concatenating with "" turns a null message into the text "null".
            Log.i("LogUtil", "" + info);
        }
    }

    public static void info(String tag, String info) {
        if (isEnabled() && level <= INFO) {
            Log.i(tag, "" + info);
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void debug(String info) {
        if (isEnabled() && level <= DEBUG) {
            Log.d("LogUtil", "" + info);
        }
    }

    public static void error(String tag, String info) {
        if (isEnabled() && level <= ERROR) {
            Log.e(tag, "" + info);
        }
    }

    public static void i(String tag, String info) {
        info(tag, info);
    }

    public static void e(String tag, String info) {
        error(tag, info);
    }
}
