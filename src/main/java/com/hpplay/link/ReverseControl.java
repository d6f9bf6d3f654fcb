/*
 * Keeps one shared reverse-channel connection to a cast device over TCP. setCastDevice stores the
 * device, session id and state callback, then starts a ConnectTask. initSocket opens the socket
 * and sends a POST /reverse upgrade request through sendAndReceive. It then builds an app_scrub
 * request and hands it to a ReceiveLoopTask. The socket, the streams, state and connected are
 * shared by all these methods; closeSocket resets them, and release also drops the callbacks and
 * the shared instance.
 */
package com.hpplay.link;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.hpplay.callback.ResultCallback;
import com.hpplay.callback.StateCallback;
import com.hpplay.callback.ValueCallback;
import com.hpplay.model.DeviceInfo;
import com.hpplay.util.Logger;
import com.hpplay.util.Util2;

/**
 * 反向通道
 */
public class ReverseControl {

    /**
     * Lazily created by getInstance and set back to null by release, so the next getInstance call
     * builds a fresh object.
     */
    private static ReverseControl instance;
    private Socket socket;
    private DeviceInfo device;
    ResultCallback dataCallback;
    StateCallback connectStateCallback;
    ValueCallback callback;
    OutputStream outputStream;
    InputStream inputStream;
    String sessionId;
    /**
     * Starts at -1 and is set back to -1 by closeSocket; sendAndReceive sets it to 1 when it
     * reconnects after an IOException, and the setters skip their tasks only when it is 1 and a
     * stream is open.
     */
    int state = -1;
    boolean connected;
    static String playSession;

    /**
     * Synchronized on the class so that concurrent first calls create only one instance.
     */
    public synchronized static ReverseControl getInstance() {
        if (instance == null) {
            instance = new ReverseControl();
        }
        return instance;
    }

    /**
     * Every call builds the same four-field JSON object whatever arguments are passed, so its
     * length is also fixed.
     */
    private String buildParamJson(String cmd, String value, String url, String param) {
        JSONObject ob = new JSONObject();
        try {
            ob.put("source", "7");
            ob.put("para", "ReturnCode");
            ob.put("para_type", "int");
            ob.put("para_value", "0");
        } catch (JSONException e) {
            // If a put fails, the fields added so far are still serialized and returned.
            ThrowableExtension.printStackTrace(e);
        }
        return ob.toString();
    }

    /**
     * sendAppScrub does not write its request itself; the full request text goes to the receive
     * task in this buffer.
     */
    private void startReceiveLoop(StringBuffer buffer) {
        new ReceiveLoopTask(this, null, 0, buffer);
    }

    /**
     * Writes the whole request, then does one blocking read into a 2048-byte array; bytes not
     * filled by the read stay zero and the read count is dropped, so callers get the full array.
     */
    private byte[] sendAndReceive(byte[] data) {
        byte[] result = new byte[2048];
        try {
            if (outputStream != null) {
                outputStream.write(data);
            }
            // With no open input stream, the returned array is all zeros.
            if (inputStream != null) {
                inputStream.read(result);
                return result;
            }
        } catch (IOException e) {
            Logger.logDebug("HpplayLinkReversedControl", "----sendData---IOException---");
            // The streams are closed and cleared first so that initSocket's null check on
            // outputStream passes and it opens a new connection; state is set to 1 after
            // closeSocket, which had set it to -1.
            closeSocket();
            state = 1;
            initSocket();
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    final synchronized void initSocket() {
        Logger.logInfo("HpplayLinkReversedControl", "initSocket");
        try {
            // Connects only when a device with a link port of 1 or more is known and no output
            // stream is open, so a live connection is never replaced here.
            if (device != null && device.getLinkPort() >= 1 && (outputStream == null)) {
                Logger.logError("HpplayLinkReversedControl", device.getLinkPort() + "~~~~~~initSocket~~~~~~~" + (outputStream == null));
                Logger.logError("HpplayLinkReversedControl", "~~~~~~initSocket~~~~~~111~" + device.getLinkPort());
                socket = new Socket();
                socket.setReceiveBufferSize(1024 * 16);
                SocketAddress socketAddr = new InetSocketAddress(device.getIpAddress(), device.getLinkPort());
                // Gives up after 5000 ms if the device does not accept the connection.
                socket.connect(socketAddr, 5000);
                socket.setReuseAddress(true);
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
                Logger.logError("HpplayLinkReversedControl", "~~~~~~initSocket~~~~~~222~" + device.getLinkPort());
                // The reverse request must be answered before the app_scrub request is built and
                // the receive loop starts.
                sendReverseRequest();
                sendAppScrub();
                if (connectStateCallback != null) {
                    connectStateCallback.onConnected();
                    Logger.logInfo("HpplayLinkReversedControl", "mConnetStateCallBack.onConnected");
                } else {
                    // Without a state callback, success is announced by broadcast instead.
                    Util2.sendBroadcast2("com.hpplay.happycast.connect");
                }
            }
        } catch (Exception e) {
            // After any failure the half-open socket is closed and a single retry is made, without
            // the larger receive buffer; a successful retry does not call onConnected.
            closeSocket();
            try {
                Logger.logError("HpplayLinkReversedControl", "~~~~~~initSocket~ IOException~~~~~~");
                if (device == null || device.getLinkPort() < 1) {
                    return;
                }
                socket = new Socket();
                SocketAddress socketAddr = new InetSocketAddress(device.getIpAddress(), device.getLinkPort());
                socket.connect(socketAddr, 5000);
                socket.setReuseAddress(true);
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
                sendReverseRequest();
                sendAppScrub();
            } catch (Exception e1) {
                // Only a failed retry reports onConnectFailed; the first failure alone does not.
                if (connectStateCallback != null) {
                    connectStateCallback.onConnectFailed();
                }
                ThrowableExtension.printStackTrace(e1);
            }
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 发送反向通道请求
     */
    private byte[] sendReverseRequest() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("POST /reverse HTTP/1.1\r\n");
        buffer.append("Upgrade: PTTH/1.0\r\n");
        buffer.append("Connection: Upgrade\r\n");
        buffer.append("X-LeLink-Purpose: event\r\n");
        buffer.append("Content-Length: 0\r\n");
        buffer.append("User-Agent: HappyCast3,1\r\n");
        // String concatenation writes the literal text null here if no session id was set.
        buffer.append("X-LeLink-Session-ID: " + sessionId + "\r\n");
        buffer.append("LeLink-ET: 0\r\n");
        buffer.append("\r\n");
        return sendAndReceive(buffer.toString().getBytes());
    }

    /**
     * 发送反向通道的 app_scrub 请求并开始接收
     */
    private void sendAppScrub() {
        StringBuffer buffer = new StringBuffer();

        String data = buildParamJson(null, null, null, null);
        buffer.append("GET /app_scrub HTTP/1.1\r\n");
        buffer.append("User-Agent: HappyCast3,1\r\n");
        buffer.append("X-LeLink-Session-ID: " + sessionId + "\r\n");
        // data.length() counts chars, which equals the byte count here because the JSON is plain
        // ASCII.
        buffer.append("Content-Length: " + data.length() + "\r\n");
        buffer.append("\r\n");
        buffer.append(data);
        Logger.logError("HpplayLinkReversedControl", buffer.toString());
        startReceiveLoop(buffer);
    }

    public void setCastDevice(DeviceInfo device, String sessionId, StateCallback callback) {
        this.sessionId = sessionId;
        this.device = device;
        connectStateCallback = null;
        this.connectStateCallback = callback;
        // Device and session are updated in any case, but no new connect task starts while a
        // stream is open and state is 1.
        if (outputStream != null && state == 1) {
            return;
        } else {
            Logger.logError("HpplayLinkReversedControl~~~~~~~~setCastDevice~~~~~", "~~~~~~111111111~~~~~~~");
            new ConnectTask(this, null, 0);
        }
    }

    // 设置在反向通道收到消息时的反馈对象
    public void setCallback(ValueCallback callback) {
        Logger.logError("HpplayLinkReversedControl", (outputStream != null) + "~~~~~~initSocket~~~~~~~" + state);
        this.callback = callback;
        // The callback is stored first, so a skipped task still leaves it in place.
        if (outputStream != null && state == 1) {
            return;
        } else {
            Logger.logError("HpplayLinkReversedControl~~~~~~~~castDeviceCallback~~~~~", "~~~~~~111111111~~~~~~~");
            new CastCallbackTask(this, null, 0);
        }
    }

    public void setPlaySession(String url) {
        playSession = url;
        Logger.logDebug("HpplayLinkReversedControl", "playSession----" + url);
    }

    /**
     * 判断反向通道是否连接
     */
    public boolean isConnected() {
        return connected;
    }

    public void closeSocket() {
        try {
            // 这里只关闭本身的反向通道，
            state = -1;
            connected = false;
            Logger.logError("HpplayLinkReversedControl", "~~~~~~colseLeReversed~~~~~~~");
            if (outputStream != null) {
                Logger.logError("HpplayLinkReversedControl", "~~~~~~colseLeReversed~~~111~~~~");
                try {
                    outputStream.close();
                    // Each field is cleared only when its close succeeds; if close throws, the
                    // field keeps its stream.
                    outputStream = null;
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                    inputStream = null;
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            if (socket != null) {
                try {
                    socket.close();
                    socket = null;
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void release() {
        Logger.logError("HpplayLinkReversedControl", "~~~~~~releaseLeReversed~~~~~~~");
        closeSocket();
        callback = null;
        connectStateCallback = null;
        // Code still holding the old object can keep using it, but getInstance will return a new
        // one.
        instance = null;
    }
}
