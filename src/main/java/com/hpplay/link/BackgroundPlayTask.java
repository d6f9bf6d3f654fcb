/*
 * Sends a background-play switch to the connected device and reports whether the device
 * acknowledged it. The request is an HTTP-style text message with no body, passed to
 * LinkConnectControl.sendRequest, which opens the socket first if none is open.
 */
package com.hpplay.link;

import com.hpplay.callback.IndexedCallback;
import com.hpplay.thread.CallbackTask;
import com.hpplay.util.Logger;
import com.hpplay.util.Util2;

class BackgroundPlayTask extends CallbackTask {
	final LinkConnectControl control;
	final boolean background;

	BackgroundPlayTask(LinkConnectControl control,
			final IndexedCallback callback, final int index, boolean backPlay) {
		super(callback, index);
		this.control = control;
		background = backPlay;
	}

	@Override
	public Object compute() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("POST /BackgroundPlay HTTP/1.1\r\n");
		buffer.append("X-LeLink-Device-ID: " + Util2.getMacAddress()
				+ "\r\n");
		buffer.append("Content-Length: " + 0 + "\r\n");
		buffer.append("BackgroundPlay: " + (background ? "Yes" : "No")
				+ "\r\n");
		buffer.append("User-Agent: HappyCast3,1\r\n");
		buffer.append("DeviceType: Android\r\n");
		buffer.append("X-LeLink-Session-ID: " + control.sessionId + "\r\n");
		buffer.append("\r\n");
		Logger.logDebug(LinkConnectControl.TAG, buffer.toString());
		// Success is judged by the reply echoing the BackgroundPlay header, not by a 200 status;
		// an empty reply from a failed connection gives false.
		String res = control.sendRequest(buffer.toString().getBytes());
		Logger.logDebug(LinkConnectControl.TAG, res);
		return res.contains("BackgroundPlay");
	}

}
