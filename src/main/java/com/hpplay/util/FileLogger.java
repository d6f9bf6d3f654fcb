package com.hpplay.util;

import android.os.Environment;

import java.io.File;
import java.io.RandomAccessFile;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class FileLogger {
    private static final String storageDir;
    private static boolean enabled = false;

    public static File logFile;

    static {
        storageDir = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
    }

    public static synchronized void appendLog(String logText) {
        if (!enabled) {
            return;
        }

        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                if (logFile == null)
                    return;

                if (!logFile.exists())
                    logFile.createNewFile();
                RandomAccessFile raf = new RandomAccessFile(logFile, "rwd");
                raf.seek(logFile.length());
                raf.write(logText.getBytes());
                raf.close();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static synchronized void setEnabled(boolean enable) {
        enabled = enable;
        if (!enabled)
            logFile = null;

        if (logFile != null)
            return;
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String fileName = "hpplaysendlog-" + System.currentTimeMillis() + ".log";
                logFile = new File(storageDir + File.separator + fileName);

                if (!logFile.exists())
                    logFile.createNewFile();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
