/*
 * Asks the device to play a video URL from a start position and reports whether the device
 * accepted it. It registers a fresh play ID with the reverse-control session, builds a request
 * with the URL in a text/parameters body plus phone and client info headers, sends it through
 * LinkConnectControl.sendRequest, and maps the reply to true or to an auth or mirror notification.
 */
package com.hpplay.link;

import android.text.TextUtils;

import com.hpplay.callback.IndexedCallback;
import com.hpplay.statistic.Statistic;
import com.hpplay.thread.CallbackTask;
import com.hpplay.util.Logger;
import com.hpplay.util.Util2;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

class PlayVideoTask extends CallbackTask {

	final LinkConnectControl control;
	final String url;
	final int startPosition;
	final IndexedCallback resultCallback;
	final int requestCode;

	PlayVideoTask(LinkConnectControl control, final IndexedCallback callback,
			final int index, String url, int seek, IndexedCallback resultCallback,
			int requestCode) {
		super(callback, index);
		this.control = control;
		this.url = url;
		startPosition = seek;
		this.resultCallback = resultCallback;
		this.requestCode = requestCode;
	}

	@Override
	public Object compute() {
		// A null or empty URL, or a negative start position, is rejected before anything is sent.
		if ((url == null) || (TextUtils.isEmpty(url))
				|| (startPosition < 0)) {
			return false;
		}
		if (control.device == null) {
			return false;
		}
		Statistic.startCast("lelink_video", null, control.device.getDeviceId(),
				control.device.getDeviceName(), null);
		// The same random ID goes to the session as its play session and into the body as the
		// content URL ID.
		String uuid = UUID.randomUUID().toString();

		if (uuid != null) {
			if (control.session == null) {
				control.session = ReverseControl.getInstance();
			}
			control.session.setPlaySession(uuid);
		}
		Util2.setState(1);
		StringBuffer buffer = new StringBuffer();
		String body = "Content-Location: " + url + "\r\n"
				+ "Start-Position: " + startPosition + "\r\n"
				+ "Content-URLID: " + uuid + "\r\n";
		buffer.append("POST /play HTTP/1.1\r\n");
		buffer.append("User-Agent: HappyCast3,1\r\n");
		buffer.append("DeviceType: Android\r\n");
		// The length counts body bytes in the platform charset, e.g. a 20-character ASCII URL with
		// position 0 and a 36-character UUID give 18+20+2 + 16+1+2 + 15+36+2 = 112.
		buffer.append("Content-Length: " + body.getBytes().length + "\r\n");
		buffer.append("Content-Type: text/parameters\r\n");
		try {
			buffer.append("Mobile-Devices-Channel: " + Statistic.channel
					+ "\r\n");
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		try {
			buffer.append("Mobile-Devices-Info: " + control.buildMobileInfo()
					+ "\r\n");
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		if (Util2.deviceInfo != null) {
			try {
				buffer.append("Client-Info: "
						+ control.buildDeviceJson(Util2.deviceInfo) + "\r\n");
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
		}

		buffer.append("\r\n");
		buffer.append(body);
		Logger.logDebug(LinkConnectControl.TAG, buffer.toString());
		String res = control.sendRequest(buffer.toString().getBytes());
		Logger.logDebug(LinkConnectControl.TAG, "~~~~~~~" + res);
		// The checks are substring matches in this order, so a reply containing "401" anywhere
		// registers AuthRetryListener and fails before the 453 and 200 checks.
		if (res.contains("401")) {
			HpplayLinkControl.getInstance().setStateListener(
					new AuthRetryListener(this));
			return false;
		}

		if (res.contains("453")) {
			HpplayLinkControl.getInstance().notifyMirrorState(1);
			return false;
		}

		if (res.contains("200 OK")) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("视频地址", url);
			Statistic.reportEvent("乐联视频播放", map);
			return true;
		} else {
			return false;
		}
	}

}
