/*
 * Periodic job scheduled by Statistic.scheduleUpload. It sends the payload string stored on disk,
 * not the in-memory queue, so a payload stored before the process restarted is also sent.
 */
package com.hpplay.statistic;

import android.content.Context;
import android.content.SharedPreferences;

final class UploadTask implements Runnable {
    @Override
    public void run() {
        if (Statistic.enabled) {
            SharedPreferences prefs = Statistic.instance.context.getSharedPreferences("StatisticUpload", Context.MODE_PRIVATE);
            Statistic.instance.upload(prefs.getString("data", null));//上传的只是从文件中读取出来的
        }
    }
}
