package com.hpplay.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.hpplay.model.DeviceInfo;
import com.hpplay.model.HostInfo;
import com.hpplay.model.ServiceInfo;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class CastAppManager {
    private static CastAppManager instance;
    public static int selectedIndex = -1;
    public static boolean browsing = false;

    public static CastAppManager getInstance() {
        if (instance == null)
            instance = new CastAppManager();
        return instance;
    }

    private List<HostInfo> installedApps = null;
    private List<ServiceInfo> leboApps = null;

    private ArrayList<DeviceInfo> lastCastDevices = new ArrayList<DeviceInfo>();

    private List<ServiceInfo> parseLeboApps(String jsonString) {
        List<ServiceInfo> listInfo = new ArrayList<ServiceInfo>();
        try {
            if (jsonString != null) {
                JSONObject objectString = new JSONObject(jsonString);
                JSONArray objectArray = (JSONArray) objectString
                        .get("list");
                for (int i = 0; i < objectArray.length(); i++) {
                    JSONObject object = (JSONObject) objectArray.get(i);
                    ServiceInfo leboapp = new ServiceInfo();
                    leboapp.setPackageName(object.getString("package_name"));
                    leboapp.setUrl(object.getString("url"));
                    leboapp.setActivity(object.getString("activity"));
                    leboapp.setVersionCode(object.getInt("version_code"));
                    leboapp.setPackageIcon(object.getString("package_icon"));
                    leboapp.setType(object.getInt("type"));
                    listInfo.add(leboapp);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return listInfo;
    }

    public int checkContainsApp(String packageName, int versionCode) {
        if (Util2.skipAppCheck)
            return 0;

        if (installedApps == null) {
            return 0;
        }
        int temp = 0;
        if (installedApps != null) {
            Logger.logError("HpplayLinkUtil", versionCode + "~~~~~~~~~~~~~" + packageName);
            for (int i = 0; i < installedApps.size(); i++) {
                HostInfo app = installedApps.get(i);
                if (app.getPackageName().contains(packageName)) {
                    Logger.logError("~~~~~isContainsApp~~~~~", "---isContainsApp---");
                    return 2;
                } else {
                    Logger.logError("~~~~~isContainsApp~~~~~", "Not---isContainsApp---");
                    temp = 1;
                }

            }
        }
        return temp;
    }

    public List<ServiceInfo> getLeboApps(Context context) {
        if (leboApps != null) {
            return leboApps;
        }

        String url = Logger.isEnabled() ? "http://api.hpplay.com.cn:8088/?a=lebo_apk" : "http://api.hpplay.com.cn/?a=lebo_apk";
        String jsonString = HttpUtil.httpPost(context, url);
        leboApps = parseLeboApps(jsonString);

        return leboApps;
    }

    public synchronized void removeDevice(int index) {
        try {
            lastCastDevices.remove(index);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void loadAppList(final Context context, final DeviceInfo device) {
        if (context == null)
            return;

        if (Util2.skipAppCheck)
            return;

        new Thread(new AppListLoader(this, context, device)).start();
    }

    public void downloadApp(Context context, DeviceInfo device, String appUrl,
                            String apkname) {
        new AppDownloadTask(this, null, 0, device, appUrl, apkname, context);
    }

    public ArrayList<DeviceInfo> getLastCastDevices() {
        return lastCastDevices;
    }

    public synchronized void loadInstalledApps(Context context, DeviceInfo deviceInfo) {
        installedApps = new ArrayList<HostInfo>();
        if (deviceInfo != null && deviceInfo.getHttpPort() >= 1) {
            String sever = "http://" + deviceInfo.getIpAddress() + ":" + deviceInfo.getHttpPort()
                    + "/www.hpplay.com.cn/tv/app/SearchInst?callback=123";
            String jsonString = HttpUtil.httpGet(context, sever);
            if (jsonString != null) {
                // strip the "123(" callback wrapper and trailing ")"
                jsonString = jsonString.substring(4, jsonString.length() - 1);
                try {
                    JSONObject allAppStringObject = new JSONObject(jsonString);
                    JSONArray allAppObjectArray = (JSONArray) allAppStringObject.get("apps");
                    for (int i = 0; i < allAppObjectArray.length(); i++) {
                        JSONObject object = (JSONObject) allAppObjectArray.get(i);
                        HostInfo hostInfo = new HostInfo();
                        hostInfo.setPackageName(object.getString("package"));
                        hostInfo.setVersionCode(object.getInt("ver"));
                        hostInfo.setUser(object.getString("usr"));
                        hostInfo.setFlag(object.getString("flag"));
                        hostInfo.setIcon(object.getString("icon"));
                        installedApps.add(hostInfo);
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }
}
