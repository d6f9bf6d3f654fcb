package com.hpplay.util;

import android.util.Log;

public class Logger {
    private static boolean enabled = false;

    public static synchronized void logError(String tag, String message) {
        if (enabled) {
            Log.e("com-hpplay-HpLink" + tag, message);
            FileLogger.appendLog("com-hpplay-HpLink" + tag + ":" + message
                    + "\n\r");
        }
    }

    public static synchronized boolean isEnabled() {
        return enabled;
    }

    public static synchronized void logWarn(String tag, String message) {
        if (enabled) {
            Log.e("com-hpplay-HpLink" + tag, message);
            FileLogger.appendLog("com-hpplay-HpLink" + tag + ":" + message
                    + "\n\r");
        }
    }

    public static synchronized void logInfo(String tag, String message) {
        if (enabled) {
            Log.i("com-hpplay-HpLink" + tag, message);
            FileLogger.appendLog("com-hpplay-HpLink" + tag + ":" + message
                    + "\n\r");
        }
    }

    public static synchronized void logDebug(String tag, String message) {
        if (enabled) {
            Log.e("com-hpplay-HpLink" + tag, message);
            FileLogger.appendLog("com-hpplay-HpLink" + tag + ":" + message
                    + "\n\r");
        }
    }
}
