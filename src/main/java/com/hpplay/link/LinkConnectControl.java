/*
 * Holds the single socket link to the chosen cast device and the state the request tasks share:
 * device, session ID, reverse-control session and callbacks. connectDevice tears down any earlier
 * link and stores the device; the socket is opened lazily by sendRequest through initSocket, which
 * needs that device with a link port above 0. Each control method constructs a task that builds a
 * text request, passes it to sendRequest and reads success from the reply text.
 */
package com.hpplay.link;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.hpplay.callback.IndexedCallback;
import com.hpplay.callback.StateCallback;
import com.hpplay.callback.ValueCallback;
import com.hpplay.model.DeviceInfo;
import com.hpplay.model.RequestInfo;
import com.hpplay.statistic.Statistic;
import com.hpplay.util.CastAppManager;
import com.hpplay.util.Logger;
import com.hpplay.util.Util2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.UUID;

import org.json.JSONObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class LinkConnectControl {

	static final String TAG = "HpplayLinkConnectControl";

	private Socket socket;
	private InputStream inputStream;
	private OutputStream outputStream;

	boolean connected = false;
	private static LinkConnectControl instance;
	DeviceInfo device;
	ValueCallback listener;
	StateCallback connectCallback;
	private int selectedIndex = -1;
	private int selectedState = -1;
	Context context;
	ReverseControl session;
	/**
	 * Regenerated as a random UUID each time initSocket opens a socket, and sent by several tasks
	 * as the session-ID header.
	 */
	String sessionId;
	private String cachedName;

	public synchronized static LinkConnectControl getInstance() {
		// release sets instance to null, so the next call here builds a fresh object with empty
		// state.
		if (instance == null) {
			instance = new LinkConnectControl();
		}
		return instance;
	}

	/**
	 * 发送请求给服务器 通过socket方式
	 */
	synchronized String sendRequest(byte[] bytes) {
		// The reply is read with a single read into this 1024-byte buffer; unused bytes stay zero
		// and are removed by trim below, so with no connection the result is an empty string.
		byte[] b1 = new byte[1 * 1024];
		if (outputStream == null) {
			closeLink();
			initSocket();
		}
		try {
			if (outputStream != null) {
				outputStream.write(bytes);
			}
			if (inputStream != null) {
				inputStream.read(b1);
			}
			Logger.logDebug(TAG, (outputStream == null) + "~~~read~~222~~~"
					+ (inputStream == null));
		} catch (Exception e) {
			// Any write or read failure, including a stream closed by closeLink, tears the link
			// down, opens a new socket and retries once; a second failure is only logged.
			closeLink();
			initSocket();
			try {
				if (outputStream != null) {
					outputStream.write(bytes);
				}
				Logger.logDebug(TAG, (outputStream == null)
						+ "~~~read~~~~~Exception~~~~~~~~"
						+ (inputStream == null));
				if (inputStream != null) {
					inputStream.read(b1);
				}
			} catch (Exception e1) {
				ThrowableExtension.printStackTrace(e1);
			}
			ThrowableExtension.printStackTrace(e);
		}

		String s = new String(b1).trim();
		// For this one channel, a reply that equals the request itself is treated as success and
		// replaced by "200 OK".
		if ("com.hpplay.lebo".equals(Statistic.channel)) {
			String request = new String(bytes).trim();
			if (request.equals(s)) {
				return "200 OK";
			}
		}
		return s;
	}

	/**
	 * 通过socket连接服务器
	 */
	private void requestServerInfo(final IndexedCallback callback,
			final int index) {
		new ServerInfoTask(this, callback, index);
	}

	/**
	 * 初始化socket连接
	 */
	private void initSocket() {
		Logger.logInfo(TAG, "initSocket");
		try {
			// Without a device and a positive link port nothing is opened, and sendRequest goes on
			// with null streams.
			if (this.device != null && this.device.getLinkPort() > 0) {
				this.sessionId = UUID.randomUUID().toString();
				Logger.logDebug(TAG, "~~~~initSocket~~~~" + device.getLinkPort());
				this.socket = new Socket();
				InetSocketAddress endpoint = new InetSocketAddress(
						device.getIpAddress(), device.getLinkPort());
				socket.connect(endpoint, 5000);
				socket.setReuseAddress(true);
				socket.setSoTimeout(5000);
				inputStream = socket.getInputStream();
				outputStream = socket.getOutputStream();
				requestServerInfo(null, 0);
				// An existing session is kept but its socket closed, then it is handed the device
				// and the new session ID.
				if (session == null) {
					session = ReverseControl.getInstance();
				} else {
					session.closeSocket();
				}
				session.setCastDevice(device, sessionId, connectCallback);
				if (listener != null) {
					session.setCallback(listener);
				}
			}
		} catch (Exception e) {
			// Failures are only logged, so streams can remain null and later requests get empty
			// replies.
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * 获得手机的设备信息
	 */
	final String buildMobileInfo() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("mac", Util2.getMacAddress());
			obj.put("ip", Util2.getWifiIp());
			obj.put("device", Build.MODEL);
			obj.put("product", Build.PRODUCT);
			obj.put("linux", Util2.getKernelVersion());
			obj.put("bord", Build.BOARD);
			obj.put("api", android.os.Build.VERSION.SDK_INT);
			obj.put("build", android.os.Build.VERSION.RELEASE);
			if (context != null) {
				DisplayMetrics metric = context.getResources()
						.getDisplayMetrics();
				// size and resolution carry the same width*height text, e.g. 1080*1920; these
				// three keys are present only when a context is set.
				obj.put("size", metric.widthPixels + "*" + metric.heightPixels);
				obj.put("resolution", metric.widthPixels + "*"
						+ metric.heightPixels);
				obj.put("density", metric.densityDpi);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return obj.toString();
	}

	/**
	 * 请求投屏
	 */
	public void connectDevice(Context context, DeviceInfo deviceInfo,
			final StateCallback callback) {
		Logger.logDebug(TAG, "~~~~castConnectDevice~~~~");

		if (deviceInfo == null) {
			return;
		}
		this.connectCallback = null;
		closeLink();
		this.connectCallback = callback;
		device = deviceInfo;
		Logger.logDebug(TAG,
				(device == null) + "~~~~castConnectDevice~~~~"
						+ device.getLinkPort());
		// This runs before the null check below, so the statistics login happens even when context
		// is null.
		new ContextInitTask(this, null, 0, context);
		if (context == null) {
			return;
		} else {
			this.context = context.getApplicationContext();
		}
		// A null model, a model containing "APK" or a version of 50 or more takes the server-info
		// path; for example version 49 with model "X1" loads the app list instead.
		if (deviceInfo.getDeviceModel() == null
				|| deviceInfo.getDeviceModel().contains("APK")
				|| deviceInfo.getVersion() >= 50) {

			if (Util2.isHappycastApp(this.context)) {
				requestServerInfo(null, 0);
			}

		} else {
			CastAppManager.getInstance().loadAppList(this.context, device);
		}

	}

	/**
	 * 设置投屏的回调
	 */
	public void setListener(ValueCallback listener) {
		// A null listener is ignored, and nothing is stored until a device is set.
		if (listener != null) {
			if (device == null) {
				return;
			}
			// Without a session one is created here with the current sessionId, which is still
			// null if no socket has been opened.
			if (session == null) {
				session = ReverseControl.getInstance();
				session.setCastDevice(device, sessionId, connectCallback);
			}
			this.listener = listener;
			session.setCallback(listener);
		}
	}

	public void stopVideo(final IndexedCallback callback, final int index) {
		new VideoStopTask(this, callback, index);
	}

	/**
	 * 拖动进度条
	 */
	public void seek(final IndexedCallback callback, final int index,
			final int seek) {
		new SeekTask(this, callback, index, seek);
	}

	/**
	 * 播放视频url
	 */
	public void playVideo(final IndexedCallback callback, final int index,
			String url, int seek) {
		new PlayVideoTask(this, callback, index, url, seek, callback, index);
	}

	/**
	 * 设置后台播放
	 */
	public void setBackgroundPlay(final IndexedCallback callback,
			final int index, final boolean backgroundPlay) {
		new BackgroundPlayTask(this, callback, index, backgroundPlay);
	}

	public void playMedia(final IndexedCallback callback, final int index,
			String url, int seek) {
		new MusicPlayTask(this, callback, index, url, seek, callback, index);
	}

	/**
	 * 控制音量
	 * 
	 * @param add
	 *            如果为true 音量增加 否则 音量减少
	 */
	public void changeVolume(final IndexedCallback callback, final int index,
			final boolean add) {

		new VolumeTask(this, callback, index, add);
	}

	// the device supports music push when its feature bits exceed 7 digits
	public boolean hasMusicPush() {
		if (device != null) {
			// The int cast keeps the low 32 bits; e.g. features 200 gives "11001000" (8 digits,
			// true) and 127 gives 7 digits (false), so any value from 128 up, or negative, is
			// true.
			String binaryString = Integer.toBinaryString((int) device
					.getFeatures());
			Logger.logDebug(TAG, "---isHasMusicPush---" + binaryString);
			if (binaryString != null && binaryString.length() > 7) {
				return true;
			}
		}
		return false;
	}

	String buildDeviceJson(RequestInfo info) {
		JSONObject json = new JSONObject();
		try {
			json.put("name", info.getName());
			json.put("mac", info.getMac());
			json.put("model", info.getModel());
			json.put("ver", info.getVersion());
			json.put("imei", info.getImei());
			json.put("idfa", info.getIdfa());
			json.put("ip", info.getIp());
			json.put("cpu", info.getCpu());
			json.put("mem", info.getMemory());
			json.put("flash", info.getFlash());
			json.put("router", info.getRouter());
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return json.toString();
	}

	/**
	 * 断开投屏链接
	 */
	public void closeLink() {
		listener = null;
		Logger.logError(TAG, "------closeHpplayLink------");
		if (context != null) {
			new CloseTask(this, null, 0);
		}
		// The fields keep their references after closing, so the next sendRequest writes to a
		// closed stream and goes through its reconnect path.
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		if (session != null) {
			session.closeSocket();
		}
	}

	/**
	 * 控制 播放与暂停
	 */
	public void setPlaybackRate(final IndexedCallback callback,
			final int index, final boolean on) {

		new PlaybackRateTask(this, callback, index, on);
	}

	/**
	 * 释放资源
	 */
	public void release() {
		Logger.logError(TAG, "------releaseLeReversed------");

		closeLink();
		if (session != null) {
			session.release();
			session = null;
		}
		// The device is kept unless Util2.isHappycastApp reports true for the stored context.
		if (Util2.isHappycastApp(context)) {
			device = null;
		}
		listener = null;
		connectCallback = null;
		instance = null;
		cachedName = null;
	}

}
