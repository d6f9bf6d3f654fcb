/*
 * Task that tells the connected receiver to stop video. It ends the video cast statistic, sets the
 * Util2 state to -1 and sends a POST /stop request with no body. It returns true only when the
 * reply contains 200 OK.
 */
package com.hpplay.link;

import com.hpplay.callback.IndexedCallback;
import com.hpplay.statistic.Statistic;
import com.hpplay.thread.CallbackTask;
import com.hpplay.util.Logger;
import com.hpplay.util.Util2;

class VideoStopTask extends CallbackTask {
    final LinkConnectControl controller;

    VideoStopTask(LinkConnectControl sender, IndexedCallback callback, int seq) {
        super(callback, seq);
        this.controller = sender;
    }

    @Override
    public Object compute() {
        // Without a device nothing is sent, and the statistic and Util2 state are left untouched.
        if (controller.device == null) {
            return false;
        }
        Statistic.endCast("lelink_video");
        Util2.setState(-1);
        StringBuffer buf = new StringBuffer();
        buf.append("POST /stop HTTP/1.1\r\n");
        buf.append("User-Agent: HappyCast3,1\r\n");
        buf.append("DeviceType: Android\r\n");
        buf.append("Content-Length: 0\r\n");
        buf.append("\r\n");
        Logger.logDebug("HpplayLinkConnectControl", buf.toString());
        String result = controller.sendRequest(buf.toString().getBytes());
        Logger.logDebug("HpplayLinkConnectControl", result);
        if (result.contains("200 OK")) {
            Statistic.reportEvent("乐联视频播放退出", null);
            return true;
        }
        return false;
    }
}
