package com.hpplay.util;

import android.content.Context;
import android.util.Base64;

import java.net.URLEncoder;

import com.hpplay.callback.IndexedCallback;
import com.hpplay.model.DeviceInfo;
import com.hpplay.thread.CallbackTask;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

class AppDownloadTask extends CallbackTask {
    final CastAppManager manager;
    final DeviceInfo device;
    final String appUrl;
    final String apkname;
    final Context context;

    AppDownloadTask(CastAppManager manager, IndexedCallback callback, int index, DeviceInfo device, String appUrl, String apkname, Context context) {
        super(callback, index);
        this.manager = manager;
        this.device = device;
        this.appUrl = appUrl;
        this.apkname = apkname;
        this.context = context;
    }

    @Override
    public Object compute() {
        Logger.logError("HpplayLinkUtil", "---downOtherApp---");
        try {
            String sever = "http://" + this.device.getIpAddress() + ":" + this.device.getHttpPort()
                    + "/www.hpplay.com.cn/tv/app/Download=" + URLEncoder.encode(this.appUrl, "UTF-8")
                    + "&callback=123&apkname=" + new String(Base64.encode(this.apkname.getBytes(), 0));

            HttpUtil.httpPost(context, sever);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }
}
