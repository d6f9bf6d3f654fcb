package com.hpplay.util;

import java.io.DataOutputStream;

import com.hpplay.link.HpplayLinkControl;

final class RootChecker extends Thread {
    @Override
    public void run() {
        Process process = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            Util2.writeCommand(os, "chmod 777 " + HpplayLinkControl.getInstance().getContext().getFilesDir().getAbsolutePath() + "/hpplayar");
            Util2.writeCommand(os, "chmod 777 " + HpplayLinkControl.getInstance().getContext().getFilesDir().getAbsolutePath() + "/busybox");
            Util2.writeCommand(os, HpplayLinkControl.getInstance().getContext().getFilesDir().getAbsolutePath() + "/hpplayar");
            Util2.writeCommand(os, "exit");
            os.flush();
            process.waitFor();
            Logger.logError("Util", "Root SUC ");
            return;
        } catch (Exception e) {
            Logger.logError("Util", "ROOT REE" + e.getMessage());
        } finally {
            try {
                if (os != null) {
                    os.close();
                }

                process.destroy();
            } catch (Exception ignored) {
            }
        }
    }
}
