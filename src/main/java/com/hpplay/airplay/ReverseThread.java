/*
 * Keeps a reverse HTTP channel on which the receiver pushes events to this client. run first sends
 * POST /reverse asking to upgrade the connection and broadcasts the reverseok action on any reply.
 * It then loops on reads until requestStop. processReverse puts back together a POST /event
 * request whose body may span several reads, using headInfo, pendingResponse and contentLength. It
 * answers the event with an empty 200 OK and maps keywords in the text to state broadcasts, which
 * StateReceiver consumes.
 */
package com.hpplay.airplay;

import android.os.ParcelFileDescriptor;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.hpplay.util.Logger;
import com.hpplay.util.Util2;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReverseThread extends Thread {
    private FileOutputStream outputStream;
    private ParcelFileDescriptor.AutoCloseInputStream inputStream;
    private Socket mSocket;
    private String sessionId;
    private boolean stopRequested;
    /**
     * Sent as the type value of every state broadcast.
     */
    private int state = 0;
    private String headInfo;
    /**
     * Body text received so far for the current event.
     */
    private String pendingResponse;
    private int contentLength = 0;
    private boolean busy = false;

    /**
     * Example: "POST /event ...\r\nContent-Length: 5\r\n\r\nabc" stores body "abc", whose length 3
     * is not 5. The next read "de" makes "abcde", whose length 5 matches, so a 200 OK is sent and
     * the keyword scan uses the full body. The lengths compared are String characters, not bytes.
     */
    private void processReverse(String inString) {

        Logger.logError("~~~~~~~~~~~~~~~~~", "----------processReverse---------------" + inString);
        if ((!inString.equals("")) && (!this.busy)) {
            if (inString.startsWith("POST /event")) {
                int envelopeOffset = inString.indexOf("\r\n\r\n");
                // With no blank line, or one at offset 0, the read is dropped without a state
                // scan.
                if (envelopeOffset <= 0)
                    return;
                this.headInfo = inString.substring(0, envelopeOffset);

                this.pendingResponse = inString.substring(envelopeOffset + 4);
                this.contentLength = 0;
                String[] lines = this.headInfo.split("\r\n");
                for (int i = 0; i < lines.length; i++) {
                    String line = lines[i];
                    Logger.logInfo("ReverseAirPlayThread", i + ":" + line);

                    if (line.startsWith("Content-Length")) {
                        // A non-numeric length throws outside this method's try block, so the
                        // exception reaches run's catch and is only logged.
                        this.contentLength = Integer.parseInt(line.substring(
                                line.indexOf(":") + 1).trim());
                        break;
                    }
                }

                if (this.contentLength == this.pendingResponse.length()) {
                    this.busy = true;
                    sendResponse();
                    inString = this.pendingResponse;
                }
            } else {
                String combined = this.pendingResponse + inString;
                if (combined.length() == this.contentLength) {
                    this.busy = true;
                    sendResponse();
                    inString = combined;
                }
            }
        }
        // Without a complete event, the scan runs on the raw chunk, headers included.
        Logger.logInfo("ReverseAirPlayThread", "scontent=" + inString);
        try {
            String sstate = "";
            // The first keyword found wins; text containing both "playing" and "stopped" is
            // reported as playing.
            if (inString.contains("playing"))
                sstate = "playing";
            else if (inString.contains("loading"))
                sstate = "loading";
            else if (inString.contains("stopped")) {
                sstate = "stopped";
            } else if (inString.contains("paused"))
                sstate = "paused";
            else if (inString.contains("itemPlayedToEnd"))
                sstate = "ended";
            else if (inString.contains("error"))
                sstate = "error";
            if (!("".equalsIgnoreCase(sstate))) {
                Logger.logInfo("ReverseAirPlayThread", "sstate=" + sstate);
                if (sstate.equalsIgnoreCase("stopped"))
                    Util2.sendBroadcastWithType("com.hpplaysdk.happycast.airplaystopped", state);
                else if (sstate.equalsIgnoreCase("loading"))
                    Util2.sendBroadcastWithType("com.hpplaysdk.happycast.airplayloading", state);
                else if (sstate.equalsIgnoreCase("playing"))
                    Util2.sendBroadcastWithType("com.hpplaysdk.happycast.airplayplaying", state);
                else if (sstate.equalsIgnoreCase("paused")) {
                    Util2.sendBroadcastWithType("com.hpplaysdk.happycast.airplaypaused", state);
                } else if (sstate.equalsIgnoreCase("ended"))
                    Util2.sendBroadcastWithType("com.hpplaysdk.happycast.airplayended", state);
                else if (sstate.equalsIgnoreCase("error")) {
                    Util2.sendBroadcastWithType("com.hpplaysdk.happycast.airplayerror", state);
                }
            }
            // The buffers are cleared only after a complete event, so a partial body is kept for
            // the next read.
            if (this.busy) {
                this.headInfo = "";
                this.pendingResponse = "";
                this.contentLength = 0;
                this.busy = false;
            }
        } catch (Exception e) {
            Logger.logDebug("ReverseAirPlayThread", e.toString());
        }
    }

    /**
     * One read of up to 2048 bytes is taken as the upgrade reply; a negative count means the
     * stream closed, and then nothing is broadcast.
     */
    private void sendReverse() {
        byte[] reqBuffer = new byte[2048];
        int reqBufferSize = 0;
        String contentString = "";

        String request2 = "POST /reverse HTTP/1.1\r\nUpgrade: PTTH/1.0\r\nConnection: Upgrade\r\nX-LeLink-Purpose: event\r\nContent-Length: 0\r\nUser-Agent: MediaControl/1.0\r\nX-LeLink-Session-ID: "
                + this.sessionId + "\r\n\r\n";
        Logger.logError("ReverseAirPlayThread", "----------sendReverse---------------" + request2);
        try {
            this.outputStream.write(request2.getBytes());
            this.outputStream.flush();

            reqBufferSize = this.inputStream.read(reqBuffer);
            if (reqBufferSize < 0) {
                return;
            }
            contentString = new String(reqBuffer, 0, reqBufferSize);

            // new String never yields null, so any reply with bytes triggers reverseok, which
            // StateReceiver turns into reverseOk = true.
            if (contentString != null)
                Util2.sendBroadcast2("com.hpplaysdk.happycast.airplayreverseok");
            Logger.logError("ReverseAirPlayThread", this.sessionId + "----------sendReverse----------111-----" + contentString);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void sendResponse() {
        // The US locale keeps day and month names in English whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);

        String outString = "HTTP/1.1 200 OK\r\nDate: " + sdf.format(new Date()) + "\r\nContent-Length: 0\r\n\r\n";

        try {
            this.outputStream.write(outString.getBytes());
            this.outputStream.flush();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Only sets flags; the loop sees the flag after its blocking read returns, and the streams and
     * socket are then closed at the end of run.
     */
    public void requestStop() {
        this.stopRequested = true;
        this.sessionId = null;
    }

    @Override
    public void run() {
        // The upgrade request must go out before the loop, because the loop only reads pushed
        // events.
        sendReverse();
        Logger.logError("ReverseAirPlayThread", this.stopRequested + "----------sendReverse---------------" + (this.inputStream == null));
        byte[] reqBuffer = new byte[4096];
        while (!this.stopRequested) {
            try {

                if (this.inputStream != null) {
                    int reqBufferSize = this.inputStream.read(reqBuffer);

                    // Only positive counts are processed; 0 and -1 are skipped and the loop goes
                    // on.
                    if (reqBufferSize > 0)
                        processReverse(new String(reqBuffer, 0, reqBufferSize));
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        // Cleanup runs only after a stop request: the input stream, then the output stream, then
        // the socket, each guarded on its own.
        if (this.inputStream != null) {
            try {
                this.inputStream.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        if (this.outputStream != null) {
            try {
                this.outputStream.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        if (this.mSocket != null)
            try {
                this.mSocket.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
    }
}
