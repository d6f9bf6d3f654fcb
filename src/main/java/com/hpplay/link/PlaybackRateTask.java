/*
 * Pauses or resumes playback on the connected device by posting rate 1 or 0, returning true only
 * for a 200 OK reply and logging a statistics event on success.
 */
package com.hpplay.link;

import com.hpplay.callback.IndexedCallback;
import com.hpplay.statistic.Statistic;
import com.hpplay.thread.CallbackTask;
import com.hpplay.util.Logger;

class PlaybackRateTask extends CallbackTask {
	final LinkConnectControl control;
	final boolean enable;

	PlaybackRateTask(LinkConnectControl control,
			final IndexedCallback callback, int index, boolean on) {
		super(callback, index);
		this.control = control;
		enable = on;
	}

	@Override
	public Object compute() {
		// Without a device no request is sent, since initSocket could not open a socket anyway.
		if (control.device == null) {
			return false;
		}
		StringBuffer buffer = new StringBuffer();
		// true posts rate 1.000000 (play) and false posts 0.000000 (pause).
		buffer.append(enable ? "POST /rate?value=1.000000 HTTP/1.1\r\n"
				: "POST /rate?value=0.000000 HTTP/1.1\r\n");
		buffer.append("DeviceType: Android\r\n");
		buffer.append("User-Agent: HappyCast3,1\r\n");
		buffer.append("Content-Length: " + 0 + "\r\n");
		buffer.append("\r\n");
		Logger.logDebug(LinkConnectControl.TAG, buffer.toString());
		String res = control.sendRequest(buffer.toString().getBytes());
		Logger.logDebug(LinkConnectControl.TAG, res);
		if (res.contains("200 OK")) {
			Statistic.reportEvent("乐联控制TV端播放暂停", null);
			return true;
		} else {
			return false;
		}
	}
}
