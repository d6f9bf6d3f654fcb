/*
 * Sends one volume-up or volume-down request per call to the connected device, chosen by add, and
 * returns true only for a 200 OK reply, also logging a statistics event.
 */
package com.hpplay.link;

import com.hpplay.callback.IndexedCallback;
import com.hpplay.statistic.Statistic;
import com.hpplay.thread.CallbackTask;
import com.hpplay.util.Logger;

class VolumeTask extends CallbackTask {

	final LinkConnectControl control;
	final boolean add;

	VolumeTask(LinkConnectControl control, IndexedCallback callback,
			int index, boolean add) {
		super(callback, index);
		this.control = control;
		this.add = add;
	}

	@Override
	public Object compute() {
		// A missing device fails at once, before any socket is opened.
		if (control.device == null) {
			return false;
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append(add ? "POST /add_volume HTTP/1.1\r\n"
				: "POST /sub_volume HTTP/1.1\r\n");
		buffer.append("DeviceType: Android\r\n");
		buffer.append("User-Agent: HappyCast3,1\r\n");
		buffer.append("Content-Length: " + 0 + "\r\n");
		buffer.append("X-LeLink-Session-ID: " + control.sessionId + "\r\n");
		buffer.append("\r\n");
		Logger.logDebug(LinkConnectControl.TAG, buffer.toString());
		String res = control.sendRequest(buffer.toString().getBytes());
		Logger.logDebug(LinkConnectControl.TAG, res);
		// Failure to connect gives an empty reply, which lands here as false.
		if (res.contains("200 OK")) {
			Statistic.reportEvent("乐联控制TV端音量", null);
			return true;
		} else {
			return false;
		}
	}

}
