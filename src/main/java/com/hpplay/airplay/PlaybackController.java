/*
 * Controls media playback on a remote receiver over one raw TCP socket, sending hand-built HTTP
 * requests that carry a per-instance session id. Construction starts a local file server on port
 * 8080 and registers a broadcast receiver for seven playback-state actions. ensureReady opens the
 * socket lazily and starts ProgressThread, whose handler polls /scrub about once a second and
 * rebroadcasts duration and position in milliseconds. The shared paused flag gates that polling
 * loop, and release unregisters the receiver, stops polling and closes the socket.
 */
package com.hpplay.airplay;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.ParcelFileDescriptor;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.hpplay.airplay.http.server.FileServer;
import com.hpplay.link.HpplayLinkControl;
import com.hpplay.model.DeviceInfo;
import com.hpplay.util.Logger;
import com.hpplay.util.Util2;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PlaybackController {
    private int airplayType;
    private ParcelFileDescriptor.AutoCloseInputStream inputStream;
    private ParcelFileDescriptor pfd;
    private FileDescriptor fileDescriptor;
    private FileOutputStream outputStream;
    /**
     * Playback length in milliseconds, parsed from the /scrub reply by pollPosition and reset to 0
     * when playback or polling stops.
     */
    public int duration = 0;
    private DeviceInfo device;
    protected BroadcastReceiver receiver = null;
    private Socket socket = null;
    /**
     * Current playback position in milliseconds, kept in step with duration.
     */
    private int position = 0;
    private int index = 0;
    /**
     * Random UUID sent in the X-LeLink-Session-ID header of every request, so polling and stop
     * refer to the same session.
     */
    private String sessionId = "";
    private String olders = "";
    Handler handler;
    /**
     * Written by the caller thread and read on the progress thread; true stops the 222 polling
     * loop from rescheduling itself.
     */
    boolean paused = false;
    boolean reverseOk = false;
    ProgressThread progressThread = null;
    private ReverseThread reverseThread = null;
    private int lastStatus = -1;
    private String mediaUrl = null;
    private boolean active = false;

    public PlaybackController(DeviceInfo device) {
        this.device = device;
        this.sessionId = UUID.randomUUID().toString();
        this.olders = this.sessionId;

        startServer();
        Util2.serverName = null;
        try {
            if (this.receiver != null) {
                HpplayLinkControl.getInstance().getContext().unregisterReceiver(this.receiver);
                this.receiver = null;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // The context lookup is guarded only at registration; if the context is null, the receiver
        // is still stored, and release's unregister call then throws and is caught there.
        this.receiver = new StateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hpplaysdk.happycast.airplayreverseok");

        filter.addAction("com.hpplaysdk.happycast.disconnectdevice");

        filter.addAction("com.hpplaysdk.happycast.airplaystopped");
        filter.addAction("com.hpplaysdk.happycast.airplayerror");
        filter.addAction("com.hpplaysdk.happycast.airplayended");
        filter.addAction("com.hpplaysdk.happycast.airplayplaying");
        filter.addAction("com.hpplaysdk.happycast.airplaypaused");
        if (HpplayLinkControl.getInstance().getContext() != null)
            HpplayLinkControl.getInstance().getContext().registerReceiver(this.receiver, filter);
    }


    private void startServer() {
        List<File> rootDirs = new ArrayList<>();
        // The list is always empty here, so the external storage directory is always the only
        // served root.
        if (rootDirs.isEmpty()) {
            rootDirs.add(Environment.getExternalStorageDirectory());
        }
        FileServer server = new FileServer(null, 8080, rootDirs, false, null);
        try {
            server.start();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Written whether or not start threw, since the exception is only printed.
        Logger.logError("photocast", "--Server started---");
    }

    /**
     * Synchronized so two callers cannot both open a socket or both create a progress thread.
     */
    private synchronized void ensureReady() {
        if (this.socket == null) {
            connectSocket();
        }
        if (this.progressThread == null)
            startProgressThread();
    }

    final synchronized void startProgressThread() {
        if (this.progressThread == null) {
            this.progressThread = new ProgressThread(
                    "Progressthread");
            this.progressThread.start();
        }
        // Rebuilt on every call; getLooper waits until the thread's looper exists, and the thread
        // itself is the callback, so queued messages reach handleMessage.
        this.handler = new Handler(this.progressThread.getLooper(), this.progressThread);
    }

    private void connectSocket() {
        // Drops any previous socket first, so calling this again replaces the connection instead
        // of leaking it.
        closeConnection();

        if (this.device == null)
            return;
        try {
            this.socket = new Socket();
            Logger.logError("photocast", "connect: " + this.device.getIpAddress() + "-------------" + this.device.getAirPlayPort());

            // A 5000 ms connect timeout; on failure the exception is printed, socket may stay
            // non-null while the streams stay null, and callers check outputStream rather than
            // socket.
            this.socket.connect(new InetSocketAddress(this.device.getIpAddress(),
                    this.device.getAirPlayPort()), 5000);


            // Input and output streams both wrap the socket's one file descriptor, so requests and
            // replies share the connection in strict request-then-read order.
            this.pfd = ParcelFileDescriptor.fromSocket(this.socket);
            this.inputStream = new ParcelFileDescriptor.AutoCloseInputStream(this.pfd);
            this.fileDescriptor = this.pfd.getFileDescriptor();
            this.outputStream = new FileOutputStream(this.fileDescriptor);
        } catch (java.lang.Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Returns false only when closing the socket or output stream throws; the other references are
     * simply dropped.
     */
    private boolean closeConnection() {
        Logger.logError("photocast", "---------disconnect-----------");
        try {
            if (this.socket != null) {
                this.socket.close();
                this.socket = null;
            }
            if (this.inputStream != null) {
                this.inputStream = null;
            }
            if (this.pfd != null) {
                this.pfd = null;
            }
            if (this.fileDescriptor != null) {
                this.fileDescriptor = null;
            }
            if (this.outputStream != null) {
                this.outputStream.close();
                this.outputStream = null;
            }
            return true;
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    /**
     * Unregisters first, then stops polling and the reverse thread, and returns closeConnection's
     * result.
     */
    public boolean release() {
        try {
            if (this.receiver != null) {
                HpplayLinkControl.getInstance().getContext().unregisterReceiver(this.receiver);
                this.receiver = null;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        stopProgress();
        return closeConnection();
    }

    public void pollPosition() {
        if (this.outputStream == null)
            connectSocket();
        // A single read of up to 2048 bytes is taken as the whole reply; a longer or split reply
        // is parsed partially.
        byte[] reqBuffer = new byte[2048];
        int reqBufferSize = 0;

        String request2 = "GET /scrub HTTP/1.1\r\nContent-Type: text/x-LeLink-plist+xml\r\nContent-Length: 0\r\nDeviceType: Android\r\nUser-Agent: MediaControl/1.0\r\nX-LeLink-Session-ID: "
                + this.sessionId + "\r\n\r\n";
        try {
            if (this.outputStream != null) {
                this.outputStream.write(request2.getBytes());
                this.outputStream.flush();

                reqBufferSize = this.inputStream.read(reqBuffer);

                // End of stream: nothing is broadcast and the old values stay.
                if (reqBufferSize == -1)
                    return;
                String contentString = new String(reqBuffer, 0, reqBufferSize);
                String[] lines2 = contentString.split("\r\n");
                for (int i = 0; i < lines2.length; i++) {
                    String line = lines2[i];
                    // For a line "duration: 120.5 position: 30.2", text after the last colon gives
                    // 30 then 30000 ms, and cutting at "position" leaves "duration: 120.5 " for
                    // the duration step below, giving 120000 ms.
                    if ((line.contains("duration:")) && (line.contains("position:"))) {
                        String positionString = line.substring(line.lastIndexOf(":") + 1)
                                .trim();
                        try {
                            // The cast truncates before scaling, so 30.9 seconds becomes 30000,
                            // not 30900.
                            this.position = ((int) Float.parseFloat(positionString)) * 1000;
                        } catch (Exception e) {
                            this.position = 0;
                        }
                        line = line.substring(0, line.lastIndexOf("position"));
                    }

                    // Runs for every line, so duration ends up from the last line of the reply; a
                    // line with no number after its last colon sets it to 0.
                    String s_duration = line.substring(line.lastIndexOf(":") + 1)
                            .trim();
                    try {
                        this.duration = ((int) Float.parseFloat(s_duration)) * 1000;
                    } catch (Exception e) {
                        this.duration = 0;
                    }
                }

                Intent it = new Intent("com.hpplaysdk.happycast.airplaysrub");
                it.putExtra("com.hpplaysdk.happycast.airplaytype", this.airplayType);

                it.putExtra("com.hpplaysdk.happycast.duration", this.duration);
                it.putExtra("com.hpplaysdk.happycast.option", this.position);
                if (HpplayLinkControl.getInstance().getContext() != null)
                    HpplayLinkControl.getInstance().getContext().sendBroadcast(it);

                Logger.logInfo("photocast", "type=" + this.airplayType + ",postion=" + this.position + ",duraction=" + this.duration);
            }
        } catch (Exception e) {
            // Any failure drops the connection so the next poll reconnects through the null
            // outputStream check.
            closeConnection();
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Returns true only when the stop request was written; if no connection could be opened, the
     * write fails, the exception is swallowed and false is returned, yet counters are still reset.
     */
    public boolean stopPlayback() {
        boolean result = false;
        ensureReady();
        if (this.outputStream == null)
            connectSocket();
        String request2 = "POST /stop HTTP/1.1\r\nContent-Length: 0\r\nDeviceType: Android\r\nUser-Agent: MediaControl/1.0\r\nX-LeLink-Session-ID: "
                + this.sessionId + "\r\n\r\n";
        try {
            this.outputStream.write(request2.getBytes());
            this.outputStream.flush();
            // Gives the request 100 ms to go out before callers go on, for example to close the
            // socket.
            Thread.sleep(100L);
            Logger.logInfo("photocast", "airplayStop");
            result = true;
        } catch (Exception e) {
        }
        Util2.serverName = null;
        this.duration = 0;
        this.position = 0;
        return result;
    }

    public void stopProgress() {
        // Setting paused before quit stops a poll already queued from rescheduling.
        this.paused = true;
        if (this.progressThread != null) {
            this.duration = 0;
            this.position = 0;
            this.progressThread.quit();
        }
        stopReverse();
    }

    public void stopReverse() {
        this.paused = true;
        if (this.reverseThread != null) {
            // Asks the reverse thread to stop and forgets it, so a later start needs a new thread.
            this.reverseThread.requestStop();
            this.reverseThread = null;
        }
    }

    /**
     * Runs the polling loop on its own looper so blocking socket reads stay off the caller's
     * thread.
     */
    public class ProgressThread extends HandlerThread
            implements Handler.Callback {

        public ProgressThread(String name) {
            super(name);
            // A new thread clears paused, re-enabling a loop that stopProgress paused.
            PlaybackController.this.paused = false;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Message 222 polls once and requeues itself 1000 ms later, giving a steady one-second
            // loop until paused is set.
            if (msg.what == 222) {
                if (PlaybackController.this.paused)
                    return true;
                PlaybackController.this.pollPosition();

                PlaybackController.this.handler.sendEmptyMessageDelayed(222, 1000L);
            }
            return true;
        }
    }

}
