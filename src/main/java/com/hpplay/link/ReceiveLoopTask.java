/*
 * Task that runs the read loop of a ReverseControl's reverse channel. It first writes the request
 * it was given, marks the channel connected and prepares a fixed 200 OK upgrade reply. While state
 * stays positive it reads up to 16 KB at a time and dispatches on substrings of the text.
 * Heartbeats get the reply, event messages are parsed with XmlResultParser for the value callback,
 * an occupy message ends the session as preempted, and transport data goes to the data callback.
 * However the loop ends, the socket is closed.
 */
package com.hpplay.link;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.json.JSONObject;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.hpplay.callback.IndexedCallback;
import com.hpplay.statistic.Statistic;
import com.hpplay.thread.CallbackTask;
import com.hpplay.util.CryptoUtil;
import com.hpplay.util.Logger;
import com.hpplay.util.Util2;
import com.hpplay.util.XmlResultParser;

class ReceiveLoopTask extends CallbackTask {
    final ReverseControl reverseControl;
    final StringBuffer buffer;

    ReceiveLoopTask(ReverseControl sender, IndexedCallback callback, int seq, StringBuffer buffer) {
        super(callback, seq);
        this.reverseControl = sender;
        this.buffer = buffer;
    }

    @Override
    public Object compute() {
        Logger.logError("HpplayLinkReversedControl", (reverseControl.inputStream == null) + "-------~~~");
        byte[] response = new byte[1024 * 16];
        try {
            if (reverseControl.outputStream != null) {
                reverseControl.outputStream.write(buffer.toString().getBytes());
            }
            // State 1 lets the loop below run, and connected marks the channel live. State -1 is
            // the stop signal used throughout.
            reverseControl.state = 1;
            reverseControl.connected = true;
            StringBuffer buf = new StringBuffer();
            // This reply answers each heartbeat and carries the session id the channel was opened
            // with.
            buf.append("HTTP/1.1 200 OK\r\n");
            buf.append("Upgrade: PTTH/1.0\r\n");
            buf.append("Connection: Upgrade\r\n");
            buf.append("X-LeLink-Purpose: event\r\n");
            buf.append("Content-Length: 0\r\n");
            buf.append("User-Agent: HappyCast3,1\r\n");
            buf.append("X-LeLink-Session-ID: " + reverseControl.sessionId + "\r\n");
            try {
                buffer.append("Mobile-Devices-Channel: " + Statistic.channel + "\r\n");
            } catch (Exception e1) {
                ThrowableExtension.printStackTrace(e1);
            }
            buf.append("\r\n");
            while (reverseControl.state > 0) {
                // The buffer is zero-filled before each read and the text is then trimmed, because
                // the count returned by read is not used. Without this, bytes left over from a
                // longer earlier message would appear in this one.
                Arrays.fill(response, (byte) 0);
                if (reverseControl.inputStream != null) {
                    reverseControl.inputStream.read(response);
                    String jsonString = new String(response).trim();
                    // An empty read sets state to -1 so that the loop ends after this pass. This
                    // happens, for example, when the peer closes the stream: read returns -1 and
                    // leaves the buffer zeroed.
                    if (jsonString == null || "".equals(jsonString)) {
                        reverseControl.state = -1;
                    }
                    if (jsonString.contains("heartbat")) {
                        if (reverseControl.outputStream != null) {
                            reverseControl.outputStream.write(buf.toString().getBytes());
                            reverseControl.outputStream.flush();
                        }
                    } else {
                        // An event message carries an XML dict. The text after the first dict
                        // opening tag, up to the next closing tag, goes to XmlResultParser, with
                        // true when it mentions media_completion.
                        if (jsonString.contains("/event")) {
                            if (jsonString.contains("urlID")) {
                                // An event tagged with urlID is forwarded only when it contains
                                // the current playSession id, so events from an earlier playback
                                // are dropped. Untagged events are forwarded whenever a callback
                                // is set.
                                if (reverseControl.playSession != null && jsonString.contains(reverseControl.playSession)) {
                                    // 回调事件方法响应播放过程中的事件消息回调
                                    if (reverseControl.callback != null) {
                                        // A message without the dict opening tag makes index 1
                                        // throw, which leaves the loop through the catch below and
                                        // ends the channel.
                                        String arg2 = jsonString.split("<dict>\r\n")[1];
                                        String[] arg = arg2.split("</dict>\r\n");
                                        if (arg[0] != null && arg[0].contains("media_completion")) {
                                            reverseControl.callback.onValue(XmlResultParser.parseResult(new
                                                    ByteArrayInputStream(arg[0].getBytes()), true));
                                        } else {
                                            reverseControl.callback.onValue(XmlResultParser.parseResult(new
                                                    ByteArrayInputStream(arg[0].getBytes()), false));
                                        }
                                    }
                                }
                            } else {
                                if (reverseControl.callback != null) {
                                    String arg2 = jsonString.split("<dict>\r\n")[1];
                                    String[] arg = arg2.split("</dict>\r\n");
                                    if (arg[0] != null && arg[0].contains("media_completion")) {
                                        reverseControl.callback.onValue(XmlResultParser.parseResult(new
                                                ByteArrayInputStream(arg[0].getBytes()), true));
                                    } else {
                                        reverseControl.callback.onValue(XmlResultParser.parseResult(new
                                                ByteArrayInputStream(arg[0].getBytes()), false));
                                    }
                                }
                            }
                        } else if (jsonString.contains("occupy")) {
                            // An occupy message stops the loop and reports onPreempted, or sends a
                            // close broadcast with type 3 when no state callback is set.
                            // closeSocket then clears connected, so the finally block does not
                            // also report a disconnect.
                            reverseControl.state = -1;
                            Logger.logError("HpplayLinkReversedControl", "~~~~~~HPPLAY_LINK_DISCONNECT~~~~~~~3");
                            try {
                                if (reverseControl.connectStateCallback != null) {
                                    reverseControl.connectStateCallback.onPreempted();
                                } else {
                                    Util2.sendBroadcastWithType("com.hpplay.revers.link.close", 3);
                                }
                            } catch (Exception e1) {
                                Logger.logDebug("~~~~~~", e1.toString());
                            }
                            reverseControl.closeSocket();
                        } else {
                            if (jsonString.contains("TransportData")) {
                                if (reverseControl.dataCallback != null) {
                                    String temp = jsonString.split("\r\n\r\n")[1];
                                    // With encryption on, the body after the first blank line is a
                                    // JSON object. Its data field is decrypted by CryptoUtil with
                                    // Util2.aesKey and Util2.aesIv, and a parse or decrypt failure
                                    // is printed with nothing delivered.
                                    if (Util2.transportEncrypted) {
                                        JSONObject object;
                                        try {
                                            object = new JSONObject(temp);
                                            temp = object.optString("data");
                                            temp = CryptoUtil.decrypt(Util2.aesKey, temp, Util2.aesIv);
                                            reverseControl.dataCallback.onResult(temp);
                                        } catch (Exception e) {
                                            ThrowableExtension.printStackTrace(e);
                                        }
                                    } else {
                                        reverseControl.dataCallback.onResult(jsonString.split("\r\n\r\n")[1]);
                                    }
                                    Logger.logInfo("HpplayLinkReversedControl", temp);
                                }
                            } else if (jsonString.contains("453")) {
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any read, write or parse failure stops the loop by forcing state to -1.
            reverseControl.state = -1;
            ThrowableExtension.printStackTrace(e);
        } finally {
            Logger.logError("HpplayLinkReversedControl", "~~~~~~HPPLAY_LINK_DISCONNECT~~~~~~~");
            // A disconnect is reported only when the loop ended with state -1 while the channel
            // was still marked connected. This excludes the occupy path, and a closeSocket from
            // elsewhere, because both have already cleared connected.
            if (reverseControl.state == -1 && reverseControl.connected) {
                if (reverseControl.connectStateCallback != null) {
                    reverseControl.connectStateCallback.onDisconnected();
                } else {
                    Util2.sendBroadcast2("com.hpplay.happycast.disconnect");
                }
            }
            // Because this runs on every exit, the ReverseControl streams are closed and nulled,
            // ready for initSocket to reconnect.
            reverseControl.closeSocket();
        }
        return null;
    }
}
