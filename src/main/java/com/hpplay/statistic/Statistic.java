/*
 * Collects analytics events in memory, stores them as one JSON payload and sends them to a server
 * in the background. The static entry points build an Event and pass it to saveEvent on the single
 * instance that init creates. saveEvent appends the event to eventQueue and rewrites the whole
 * payload into SharedPreferences under "data". Every 30 seconds UploadTask reads that stored
 * string and calls upload, which POSTs it XOR-encoded and clears the queue and storage only when
 * the reply contains "success". init must run first, since every other entry point dereferences
 * instance.
 */
package com.hpplay.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.hpplay.util.Logger;

public class Statistic {

    /**
     * Sent as app_id in the head info of every payload.
     */
    private String appId;
    /**
     * Holds the application context from init. It is package-private so that UploadTask can open
     * the same SharedPreferences file.
     */
    Context context;
    private ScheduledExecutorService scheduler;
    /**
     * True while upload runs; during that time saveEvent diverts new events into pendingEvents
     * instead of the queue.
     */
    private boolean uploading = false;
    /**
     * Holds events saved during an upload; upload's finally block replays them through saveEvent
     * and then clears the list.
     */
    private ArrayList<Event> pendingEvents;

    private Statistic(Context context, String appId) {
        this.context = context;
        this.appId = appId;
        // One random session id per instance, so every payload this process sends carries the same
        // session value in its head info.
        sessionId = UUID.randomUUID().toString();
        // The queue is concurrent, but endCast and saveEvent also lock on it so that iteration and
        // payload building see a consistent set of events.
        eventQueue = new ConcurrentLinkedQueue<Event>();
        pendingEvents = new ArrayList<Event>();
        // Single background thread that runs UploadTask; scheduleUpload replaces it only after it
        // has terminated.
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * Every public static method that records, and UploadTask as well, checks this flag first, so
     * clearing it stops both recording and sending.
     */
    static boolean enabled = true;//true:打包上传数据;false:不上传数据
    /**
     * Created once by init and never reset. The other static methods assume it is non-null, and
     * their catch blocks absorb the NullPointerException if it is not.
     */
    static Statistic instance;
    /**
     * Wall-clock milliseconds of the latest scheduleUpload call; LogoutEvent uses it to compute
     * the session length.
     */
    public static long startTime;
    public static PageEvent pageEvent;
    /**
     * Copied into the head info as sdk_channel and logged by init. Callers can set it before
     * calling init.
     */
    public static String channel = "unknown";
    private Queue<Event> eventQueue;
    private String sessionId;

    /**
     * Any failure, including a call before init, is logged and swallowed, so the caller never sees
     * an exception.
     */
    public static void startCast(String castType, String castInfo, String clientMac, String clientName, String clientModel) {
        if (!enabled) {
            return;
        }
        try {
            StartCastEvent e = new StartCastEvent(castType, castInfo, clientMac, clientName, clientModel);
            instance.saveEvent(e);
        } catch (Exception e) {
            Logger.logDebug("----------", e.toString());
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Pairs an end record with the most recent queued StartCastEvent. If none is queued, for
     * example because a successful upload already cleared the queue, no end event is recorded.
     */
    public static void endCast(String castType) {
        if (!enabled) {
            return;
        }
        try {
            StartCastEvent startCastEvent = null;
            Event event;
            //为了在多线程的情况线程安全地保存
            synchronized (instance.eventQueue) {
                Iterator<Event> iterator = instance.eventQueue.iterator();
                while (iterator.hasNext()) {
                    event = iterator.next();
                    // only the latest start event counts, and only if its cast type matches
                    if (event instanceof StartCastEvent) {
                        startCastEvent = (StartCastEvent) event;
                        // Clearing here lets a later non-matching start event cancel an earlier
                        // matching one. With queue [A:"mirror", B:"video"] and castType "mirror",
                        // A is picked first, then B replaces it and is cleared, so the result is
                        // null.
                        if (!castType.equals(startCastEvent.getCastType())) {
                            startCastEvent = null;
                        }
                    }
                }
            }
            if (startCastEvent != null) {
                String duration = "";
                try {
                    // Subtracts the start token from the current clock and divides by 1000 to get
                    // whole seconds. A token that fails to parse falls back to "0".
                    duration = "" + (SystemClock.elapsedRealtime() - Long.valueOf(startCastEvent.getToken())) / 1000;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    duration = "0";
                }
                EndCastEvent endCastEvent = new EndCastEvent(duration, startCastEvent.getToken(), "0", startCastEvent.getCastType(), startCastEvent.getCastInfo());
                instance.saveEvent(endCastEvent);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Only the first call creates the instance and the lifecycle tracker. Every call still reaches
     * scheduleUpload, which resets startTime and adds another 30-second task to the scheduler.
     */
    public static void init(Context context, String appId) {
        if (!enabled) {
            return;
        }
        // Keeping the application context ties the long-lived singleton to the process rather than
        // to the caller's activity.
        Context applicationContext = context.getApplicationContext();
        Logger.logError("StatisticUpload", channel);
        try {
            if (instance == null) {
                instance = new Statistic(applicationContext, "2004");
                LifecycleTracker.getInstance().init(applicationContext);
            }
            scheduleUpload();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * Flattens params into key=value pairs joined by '&', in the map's iteration order, with keys
     * and values written as they are. For example, {a=1, b=2} gives "a=1&b=2".
     */
    public static void reportEvent(String eventId, Map<String, String> params) {
        if (!enabled) {
            return;
        }
        try {
            CustomEvent customEvent = new CustomEvent(eventId);
            if (params != null) {
                Map.Entry<String, String> entry;
                StringBuffer sb = new StringBuffer();
                for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext(); ) {
                    entry = it.next();
                    sb.append(entry.getKey() + "=" + entry.getValue() + "&");
                }
                // Removes the trailing '&'. An empty map leaves the buffer empty, so param becomes
                // the empty string.
                if (sb.length() > 0) {
                    sb.delete(sb.length() - 1, sb.length());
                }
                customEvent.setParam(sb.toString());
            }
            instance.saveEvent(customEvent);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static void reportError(String errorId, String errorInfo) {
        if (!enabled) {
            return;
        }
        try {
            ErrorEvent e = new ErrorEvent(errorId, errorInfo);
            instance.saveEvent(e);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * The context argument is not used; the event reads from the stored application context
     * instead.
     */
    public static void login(Context context) {
        if (!enabled) {
            return;
        }
        try {
            LoginEvent e = new LoginEvent(instance.context);
            instance.saveEvent(e);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Session length is measured from the last scheduleUpload call, not from the matching login.
     */
    public static void logout(Context context) {
        if (!enabled) {
            return;
        }
        try {
            LogoutEvent e = new LogoutEvent();
            instance.saveEvent(e);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    //保存打包信息--供上传调用
    private void saveEvent(Event event) {
        // While an upload is in progress, the event waits in pendingEvents, so the queue and the
        // stored payload stay unchanged during the request. Otherwise the event is queued and the
        // entire payload is rebuilt and written with a synchronous commit, so after each save the
        // stored string covers the whole queue.
        if (uploading) {
            pendingEvents.add(event);
        } else {
            try {
                synchronized (eventQueue) {
                    eventQueue.add(event);
                    String data = buildPayload();
                    SharedPreferences prefs = context.getSharedPreferences("StatisticUpload", Context.MODE_PRIVATE);
                    prefs.edit().putString("data", data).commit();
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Sends the stored payload as one POST. On HTTP 200 with a body containing "success" in any
     * case, both eventQueue and the stored string are cleared. Any other outcome leaves them
     * intact, so the same data is sent again on the next tick together with later events.
     */
    void upload(final String message) {
        if (message == null || message.isEmpty()) {
            //如果数据为空
            return;
        }
        // Set before any network work so that saveEvent starts diverting to pendingEvents; the
        // finally block resets it.
        uploading = true;
        DataOutputStream dos = null;
        BufferedReader reader = null;
        try {
            URL url = new URL(getUrl());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // A 5 s connect timeout and a 10 s read timeout limit how long a stalled connection
            // holds the scheduler thread.
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.connect();
            dos = new DataOutputStream(conn.getOutputStream());
            // The body is the raw XOR-encoded UTF-8 bytes of the JSON payload.
            dos.write(XorEncoder.encode(message));
            dos.flush();
            if (200 == conn.getResponseCode()) {
                //读取后台数据
                StringBuffer strBuff = new StringBuffer();
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String temp;
                while ((temp = reader.readLine()) != null) {
                    strBuff.append(temp).append("\n");
                }
                // Lowercasing makes the check case-insensitive, so replies containing "SUCCESS" or
                // "Success" both count.
                if (strBuff.toString().toLowerCase().contains("success")) {
                    if (!eventQueue.isEmpty()) {
                        eventQueue.clear();
                    }
                    SharedPreferences prefs = context.getSharedPreferences("StatisticUpload", Context.MODE_PRIVATE);
                    prefs.edit().putString("data", "").commit();
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            // Reset before the replay so the saveEvent calls below queue the events instead of
            // diverting them back into pendingEvents.
            uploading = false;
            // The lock is re-entrant with the one saveEvent takes, so each pending event is
            // appended and the payload rewritten in turn.
            synchronized (eventQueue) {
                for (Event pendingEvent : pendingEvents) {
                    saveEvent(pendingEvent);//凡是打包数据线程安全
                }
            }
            pendingEvents.clear();
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    //定时器--线程池
    private static void scheduleUpload() {
        // A terminated executor cannot accept tasks, so a fresh single-thread executor replaces
        // it.
        if (instance.scheduler.isTerminated()) {
            instance.scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        startTime = System.currentTimeMillis();
        // The first upload runs 30 s after this call and then every 30 s. With fixed-rate
        // scheduling, runs of the same task never overlap, although a slow run delays the next
        // one.
        instance.scheduler.scheduleAtFixedRate(new UploadTask(), 30, 30, TimeUnit.SECONDS);
    }

    /**
     * Returns one of two fixed endpoints, depending on whether Logger is enabled.
     */
    private static String getUrl() {
        if (Logger.isEnabled()) {
            return "http://203.0.113.10:8848";
        } else {
            return "http://data.upload.example:8848";
        }
    }

    //打包数据
    private String buildPayload() {
        // Returns null on an empty queue; saveEvent always adds an event first, so it never hits
        // that case. Otherwise it builds {"headinfo":{...},"items":[e1,e2]}, with a fresh HeadInfo
        // each time so that the network and other values reflect the moment of saving.
        if (eventQueue.isEmpty()) {
            return null;
        }
        StringBuilder payloadBuilder = new StringBuilder();
        payloadBuilder.append("{\"headinfo\":").append(new HeadInfo(appId, context).toJson()).append(",\"items\":[");//head前缀
        for (Event event : eventQueue) {
            payloadBuilder.append(event.toJson()).append(",");//具体数据
        }
        // The early return guarantees at least one item, so the last character is always that
        // item's trailing comma.
        payloadBuilder.delete(payloadBuilder.length() - 1, payloadBuilder.length());
        payloadBuilder.append("]}");
        return payloadBuilder.toString();
    }

    //数据内容
    public static class HeadInfo extends Statistic.Event {

        private String appId;
        private String uid;
        private String osVersion;
        private String model;
        private String network;
        private String packageName;
        private String appName;
        private String appVersion;
        private String sdkChannel;
        private String sdkVersion;
        private String language;
        private String sessionId;

        /**
         * Gathers device and app identity for the payload header. It reads instance.sessionId and
         * the instance's network helpers, so it relies on instance existing. A failure inside the
         * try block leaves the remaining fields null, and their keys are then left out of the
         * JSON.
         */
        public HeadInfo(String appId, Context context) {
            this.appId = appId;
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            sessionId = instance .sessionId;
            network = instance.getNetworkType();
            model = Build.MODEL;
            osVersion = Build.VERSION.RELEASE;
            packageName = context.getPackageName();
            language = Locale.getDefault().getLanguage();
            try {
                appName = context.getPackageManager()
                        .getApplicationLabel(context.getPackageManager()
                                .getApplicationInfo(packageName, 0)).toString();
                MessageDigest digest =
                        MessageDigest.getInstance("");
                byte[] uidHex = digest.digest(id.getBytes());
                // toHex renders the digest bytes as lowercase hex, two characters per byte.
                uid = instance.toHex(uidHex);
                appVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
                sdkVersion = "2.4.0.0";
                sdkChannel = channel;
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        @Override
        public String toJson() {
            JSONObject jsonHeaderInfo = new JSONObject();
            try {
                jsonHeaderInfo.put("app_id", appId);
                jsonHeaderInfo.put("uid", uid);
                jsonHeaderInfo.put("", osVersion);
                jsonHeaderInfo.put("model", model);
                jsonHeaderInfo.put("network", network);
                jsonHeaderInfo.put("app_package", packageName);
                jsonHeaderInfo.put("app_name", appName);
                jsonHeaderInfo.put("", appVersion);
                jsonHeaderInfo.put("sdk_channel", sdkChannel);
                jsonHeaderInfo.put("sdk_version", sdkVersion);
                jsonHeaderInfo.put("language", language);
                jsonHeaderInfo.put("session", sessionId);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
            return jsonHeaderInfo.toString();
        }
    }

    /**
     * On API 21 and above, returns the frequency in MHz straight from the connection info. On
     * older versions, it strips the first and last character of the SSID (the quotes Android puts
     * around a UTF-8 name) and returns the frequency of the first scan result with that SSID, or
     * -1 if none matches.
     */
    public int getWifiFrequency() {

        if (Build.VERSION.SDK_INT >= 21) {

            WifiManager wm = (WifiManager) instance.context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi = wm.getConnectionInfo();
            return wi.getFrequency();

        } else {

            int freq = -1;
            WifiManager wm = (WifiManager) instance.context.getSystemService(Context.WIFI_SERVICE);
            String ssid = wm.getConnectionInfo().getSSID();
            // Requiring more than two characters leaves a non-empty name after both ends are
            // removed; a bare pair of quotes is skipped.
            if (null != ssid && ssid.length() > 2) {
                ssid = ssid.substring(1, ssid.length() - 1);
                List<ScanResult> li = wm.getScanResults();
                Iterator it = li.iterator();
                while (it.hasNext()) {
                    ScanResult sr = (ScanResult) it.next();
                    if (sr.SSID.equals(ssid)) {
                        freq = sr.frequency;
                        break;
                    }
                }
            }

            return freq;
        }
    }

    /**
     * Wi-Fi gives the frequency as text, such as "2437". Mobile starts from the subtype name,
     * which the switch replaces for the listed subtypes, and for other subtypes only when the name
     * matches the listed values. No active connection gives the empty string.
     */
    public String getNetworkType() {
        String netWorkType = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) instance.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                netWorkType = "" + getWifiFrequency();
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                netWorkType = info.getSubtypeName();
                Log.e("", "Network getSubtypeName : " + netWorkType);
                int subType = info.getSubtype();
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        netWorkType = "";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        netWorkType = "";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        netWorkType = "";
                        break;
                    default:
                        if (netWorkType.equalsIgnoreCase("TD-SCDMA") || netWorkType.equalsIgnoreCase("")
                                || netWorkType.equalsIgnoreCase("")) {
                            netWorkType = "";
                        }
                }
                Log.e("", "Network getSubtype : " + Integer.valueOf(subType).toString());
            }
        }
        Log.e("", "Network Type : " + netWorkType);
        return netWorkType;
    }

    /**
     * Masks each byte to 0–255 before converting, so negative bytes do not yield sign-extended
     * "ffffff.." text. Single-digit values get a leading zero, so byte 0x0A gives "0a" and -1
     * gives "ff". Null or empty input returns null.
     */
    private String toHex(byte[] buf) {
        if (buf == null || buf.length == 0) {
            return null;
        } else {
            StringBuffer hexStr = new StringBuffer();
            for (byte aBuf : buf) {
                int v = aBuf & 0xFF;

                String hv = Integer.toHexString(v);

                if (hv.length() == 1) {
                    hexStr.append("0");
                }
                hexStr.append(hv);
            }
            return hexStr.toString();
        }
    }

    /**
     * XORs the payload's UTF-8 bytes with a repeating key; applying the same XOR again with the
     * same key restores the original bytes.
     */
    public static class XorEncoder {
        private static final String key = new String("");
        private static final Charset charset = Charset.forName("utf-8");
        private static byte[] keyBytes = key.getBytes(charset);

        public static byte[] encode(String data) {
            // xor changes the byte array in place and returns that same array.
            return xor(data.getBytes(charset));
        }

        // each data byte is xored with the key byte at the same position, the key repeating
        private static byte[] xor(byte[] data) {
            int len = data.length;
            int counter = 0;
            // The inner break stops partway through the key when the data runs out. For example, a
            // 5-byte message with a 2-byte key uses key bytes 0,1,0,1,0.
            while (counter < len) {
                for (byte key : keyBytes) {
                    data[counter] ^= key;
                    if (++counter >= len) {
                        break;
                    }
                }
            }
            return data;
        }
    }

    /**
     * Common type of everything that gets queued. toJson must return one complete JSON object,
     * because buildPayload joins the strings with commas inside a JSON array.
     */
    public static abstract class Event {

        public abstract String toJson();
    }
}
