package com.hpplay.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.hpplay.callback.VideoListener;
import com.hpplay.link.HpplayLinkControl;
import com.hpplay.mirr.mirr.ScreenCastThread;
import com.hpplay.model.RequestInfo;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Shared state of the SDK (mirror settings and session, encryption keys of the control link) and
 * the phone facts its requests carry. Broadcasts go out on the link control's context, so they
 * are dropped while the SDK is disabled.
 */
public class Util2 {
    public static boolean skipAppCheck;
    public static boolean kkMode;
    public static boolean projecting;
    public static boolean rootGranted;
    public static boolean mirrorStartPending;
    /** Set when the receiver answers server-info with LeLink-ET: its TransportData is encrypted. */
    public static boolean transportEncrypted;
    /** The AES key and IV of that encryption. */
    public static String aesKey;
    public static String aesIv;
    /** Mirror sender's id ("0x" + MAC) and name (maker and model). */
    public static String senderId;
    public static String senderName;
    public static String serverName;
    /** Mirror settings: bitrate in Mbit/s, size and screen density. */
    public static int bitrateMbps;
    public static int width;
    public static int height;
    public static int densityDpi;
    public static RequestInfo deviceInfo;
    public static VideoListener listener;
    public static MediaProjection mediaProjection;
    public static MediaProjectionManager projectionManager;
    public static ScreenCastThread mirrorSession;

    public static void sendBroadcast2(String action) {
        Context context = HpplayLinkControl.getInstance().getContext();
        if (context != null) {
            context.sendBroadcast(new Intent(action));
        }
    }

    public static void sendBroadcastWithType(String action, int type) {
        Context context = HpplayLinkControl.getInstance().getContext();
        if (context != null) {
            context.sendBroadcast(new Intent(action).putExtra("com.hpplaysdk.happycast.airplaytype", type));
        }
    }

    public static void setState(int state) {
        HpplayLinkControl.getInstance().setState(state);
    }

    /** True only inside the cast vendor's own phone app. */
    public static boolean isHappycastApp(Context context) {
        return context != null && "com.hpplay.happycast".equals(context.getPackageName());
    }

    public static boolean isSystemApp(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static boolean isLollipopOrAbove() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The hotspot state is a hidden WifiManager call, so it is asked by name. */
    public static boolean isWifiApEnabled(WifiManager wifiManager) {
        try {
            return (Boolean) wifiManager.getClass().getMethod("isWifiApEnabled").invoke(wifiManager);
        } catch (Exception e) {
            return false;
        }
    }

    public static String getSsid(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null || info.getSSID() == null ? "" : info.getSSID();
    }

    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (nif.getName().equals("wlan0") && mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            Logger.logError("Util", e.toString());
        }
        return "02:00:00:00:00:00";
    }

    /** The phone's IPv4 address on the local network, or "" without one. */
    public static String getWifiIp() {
        String fallback = "";
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        if (nif.getName().startsWith("wlan")) {
                            return address.getHostAddress();
                        }
                        if (fallback.isEmpty()) {
                            fallback = address.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError("Util", e.toString());
        }
        return fallback;
    }

    public static String getKernelVersion() {
        return System.getProperty("os.version");
    }

    /** Client-Info of the play requests; the JSON key of each field is in LinkConnectControl. */
    public static RequestInfo buildDeviceInfo(Context context) {
        RequestInfo info = new RequestInfo();
        info.setName(Build.MANUFACTURER + " " + Build.MODEL);
        info.setMac(getMacAddress());
        info.setModel(Build.MODEL);
        info.setVersion(Build.VERSION.RELEASE);
        info.setIp(getWifiIp());
        info.setCpu(Build.HARDWARE);
        info.setMemory(String.valueOf(Runtime.getRuntime().maxMemory()));
        if (context != null) {
            info.setFlash(String.valueOf(context.getFilesDir().getTotalSpace()));
            info.setRouter(getSsid(context));
        }
        return info;
    }

    /** Mirror settings not given yet follow the screen, at 4 Mbit/s. */
    public static void initData() {
        Context context = HpplayLinkControl.getInstance().getContext();
        if (context == null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (width <= 0 || height <= 0) {
            width = Math.max(metrics.widthPixels, metrics.heightPixels);
            height = Math.min(metrics.widthPixels, metrics.heightPixels);
        }
        if (densityDpi <= 0) {
            densityDpi = metrics.densityDpi;
        }
        if (bitrateMbps <= 0) {
            bitrateMbps = 4;
        }
    }

    /** One line of a root shell's input. */
    static void writeCommand(DataOutputStream os, String command) throws IOException {
        os.write((command + "\n").getBytes());
        os.flush();
    }
}
