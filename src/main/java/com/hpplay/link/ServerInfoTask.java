/*
 * Checks that the device link is usable and sets up transport encryption from its reply. If the
 * reverse-control session already reports a connection it returns true without sending; otherwise
 * it sends a server-info request with phone model, channel and session ID, and on a 200 OK reply
 * sets Util2's encryption flag and key material when the reply carries the encryption marker.
 */
package com.hpplay.link;

import com.hpplay.callback.IndexedCallback;
import com.hpplay.statistic.Statistic;
import com.hpplay.thread.CallbackTask;
import com.hpplay.util.CryptoUtil;
import com.hpplay.util.Logger;
import com.hpplay.util.Util2;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

class ServerInfoTask extends CallbackTask {

	final LinkConnectControl control;

	ServerInfoTask(LinkConnectControl control, final IndexedCallback callback,
			final int index) {
		super(callback, index);
		this.control = control;
	}

	@Override
	public Object compute() {
		if (control.session != null) {
			// The session's state is copied into LinkConnectControl.connected whichever way it
			// goes.
			control.connected = control.session.isConnected();
			if (control.connected) {
				return true;
			}
		}
		// Cleared before each request, so a reply without the marker, or a failed one, leaves
		// encryption off.
		Util2.transportEncrypted = false;
		StringBuffer buffer = new StringBuffer();
		buffer.append("GET /server-info HTTP/1.1\r\n");
		buffer.append("X-LeLink-Device-ID: " + Util2.getMacAddress() + "\r\n");
		try {
			buffer.append("Mobile-Devices-Name: " + android.os.Build.MODEL
					+ "\r\n");
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		try {
			buffer.append("Mobile-Devices-Channel: " + Statistic.channel
					+ "\r\n");
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		buffer.append("DeviceType: Android\r\n");
		buffer.append("Content-Length: " + 0 + "\r\n");
		buffer.append("User-Agent: HappyCast3,1\r\n");
		buffer.append("X-LeLink-Session-ID: " + control.sessionId + "\r\n");
		buffer.append("\r\n");
		Logger.logDebug(LinkConnectControl.TAG, buffer.toString());
		String res = control.sendRequest(buffer.toString().getBytes());
		Logger.logDebug(LinkConnectControl.TAG, "--------connectDevice----------" + res);
		if (res.contains("200 OK")) {
			// The AES key and IV are MD5 hex strings derived from fixed prefixes plus the channel.
			if (res.contains("LeLink-ET")) {
				Util2.transportEncrypted = true;
				Util2.aesKey = CryptoUtil.md5Hex("lebo-key"
						+ Statistic.channel);
				Util2.aesIv = CryptoUtil.md5Hex("lebo-iv"
						+ Statistic.channel);
			}
			return true;
		} else {
			return false;
		}
	}

}
