/*
 * Moves playback on the connected device to a position via a scrub request carrying the session
 * ID, returning true only for a 200 OK reply.
 */
package com.hpplay.link;

import com.hpplay.callback.IndexedCallback;
import com.hpplay.statistic.Statistic;
import com.hpplay.thread.CallbackTask;
import com.hpplay.util.Logger;

class SeekTask extends CallbackTask {
	final LinkConnectControl control;
	final int position;

	SeekTask(LinkConnectControl control, final IndexedCallback callback,
			final int index, final int seek) {
		super(callback, index);
		this.control = control;
		position = seek;
	}

	@Override
	public Object compute() {
		if (control.device == null) {
			return false;
		}
		StringBuffer buffer = new StringBuffer();
		// Negative positions are sent as 0, e.g. seek -5 posts position=0 while 90 posts
		// position=90.
		buffer.append((position < 0) ? "POST /scrub?position=0"
				+ " HTTP/1.1\r\n" : "POST /scrub?position=" + position
				+ " HTTP/1.1\r\n");
		buffer.append("DeviceType: Android\r\n");
		buffer.append("User-Agent: HappyCast3,1\r\n");
		buffer.append("X-LeLink-Session-ID: " + control.sessionId + "\r\n");
		buffer.append("Content-Length: " + 0 + "\r\n");
		buffer.append("\r\n");
		Logger.logDebug(LinkConnectControl.TAG, buffer.toString());
		String res = control.sendRequest(buffer.toString().getBytes());
		Logger.logDebug(LinkConnectControl.TAG, res);
		// An empty reply from a failed connection does not contain 200 OK, so it gives false.
		if (res.contains("200 OK")) {
			Statistic.reportEvent("乐联控制TV端播放进度", null);
			return true;
		} else {
			return false;
		}
	}

}
