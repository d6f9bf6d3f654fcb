/*
 * Task that asks the connected receiver to play an audio URL from a start position. It validates
 * the input, starts a cast statistic, and stores a fresh random session id in ReverseControl so
 * that later event messages can be matched to this playback. It then sends a raw HTTP POST whose
 * body carries the URL, the position and that id. The reply text decides the result: true for 200
 * OK and false otherwise, with 401 and 453 also causing listener or state side effects.
 */
package com.hpplay.link;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.hpplay.callback.IndexedCallback;
import com.hpplay.statistic.Statistic;
import com.hpplay.thread.CallbackTask;
import com.hpplay.util.Logger;
import com.hpplay.util.Util2;

class MusicPlayTask extends CallbackTask {
    final LinkConnectControl controller;
    final String url;
    final int startPosition;
    final IndexedCallback resultCallback;
    final int requestCode;

    MusicPlayTask(LinkConnectControl sender, IndexedCallback callback, int seq, String url, int startPosition, IndexedCallback resultCallback, int requestCode) {
        super(callback, seq);
        this.controller = sender;
        this.url = url;
        this.startPosition = startPosition;
        this.resultCallback = resultCallback;
        this.requestCode = requestCode;
    }

    @Override
    public Object compute() {
        // A negative start position, or a null or empty URL, fails before any statistic, state
        // change or network traffic.
        if (url == null || TextUtils.isEmpty(url) || startPosition < 0) {
            return false;
        }
        if (controller.device == null) {
            return false;
        }
        Statistic.startCast("lelink_music", null, controller.device.getDeviceId(), controller.device.getDeviceName(), null);
        String sessionId = UUID.randomUUID().toString();
        // ReverseControl.playSession is static, so this id replaces any earlier playback's id, and
        // ReceiveLoopTask forwards only those urlID events whose text contains it.
        if (sessionId != null) {
            if (controller.session == null) controller.session = ReverseControl.getInstance();
            controller.session.setPlaySession(sessionId);
        }
        Util2.setState(1);
        StringBuffer buf = new StringBuffer();
        // The body is built first so that Content-Length can be its byte length in the platform
        // default charset, which is also how the whole request is encoded below.
        String data = "Content-Location: " + url + "\r\nStart-Position: " + startPosition + "\r\nContent-URLID: " + sessionId + "\r\n";
        buf.append("POST /music_play HTTP/1.1\r\n");
        buf.append("User-Agent: HappyCast3,1\r\n");
        buf.append("DeviceType: Android\r\n");
        buf.append("Content-Length: " + data.getBytes().length + "\r\n");
        buf.append("Content-Type: text/parameters\r\n");
        try {
            buf.append("Mobile-Devices-Channel: " + Statistic.channel + "\r\n");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        try {
            buf.append("Mobile-Devices-Info: " + controller.buildMobileInfo() + "\r\n");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (Util2.deviceInfo != null) {
            try {
                buf.append("Client-Info: " + controller.buildDeviceJson(Util2.deviceInfo) + "\r\n");
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        buf.append("\r\n");
        buf.append(data);
        Logger.logDebug("HpplayLinkConnectControl", buf.toString());
        String result = controller.sendRequest(buf.toString().getBytes());
        Logger.logDebug("HpplayLinkConnectControl", "------" + result);
        // Status codes are found by substring search over the whole reply, so a 401 anywhere in
        // the text takes this branch before 453 and 200 are checked.
        if (result.contains("401")) {
            HpplayLinkControl.getInstance().setStateListener(new MusicPlayCallback(MusicPlayTask.this));
            return false;
        }
        // A 453 reply is reported as mirror state 1 and the task returns false.
        if (result.contains("453")) {
            Logger.logError("HpplayLinkConnectControl", "--connectRefuse--");
            HpplayLinkControl.getInstance().notifyMirrorState(1);
            return false;
        }
        if (result.contains("200 OK")) {
            Map<String, String> map = new HashMap<>();
            map.put("音频地址", url);
            Statistic.reportEvent("乐联音频播放", map);
            return true;
        }
        return false;
    }
}
