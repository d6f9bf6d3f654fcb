/*
 * Captures stereo 16-bit PCM on its own thread and streams it as AAC over UDP. The source is
 * chosen once, in the constructor and initRecorder: a REMOTE_SUBMIX AudioRecord when capture is
 * allowed, a root audioread reader when hasRoot is set, or a MIC AudioRecord when
 * Util2.rootGranted is set. The constructor must set up the encoder and the recorder before it
 * calls start. run then copies each read into a ring buffer, cuts it into 1920-byte frames,
 * encodes each frame with the FDK encoder, and sends the result to host:port behind a 12-byte RTP
 * header. stopRecord sets the volatile stopped flag, which ends the loop, and run then releases
 * the source, the encoder and the dump files.
 */
package com.hpplay.mirr.stream;

import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.hpplay.audioread.audioencode;
import com.hpplay.audioread.audioread;
import com.hpplay.link.HpplayLinkControl;
import com.hpplay.mirr.compat.DeviceCompat;
import com.hpplay.util.Logger;
import com.hpplay.util.Util2;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Only the run thread changes the recorder, ring and framing state after start; while the thread
 * is alive, stopRecord from another thread touches only the flag, the audio effects and the
 * socket.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class AudioRecordThread extends Thread {
    private static final String TAG = "AudioRecordThread";
    private final int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    private final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private audioread rootAudioReader;
    private audioencode aacEncoder;
    private AudioRecord audioRecord;
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private NoiseSuppressor noiseSuppressor = null;
    private AcousticEchoCanceler echoCanceler = null;
    /**
     * Defaults to 48000, but every source set up in initRecorder or initMicRecorder replaces it
     * with 44100, the same rate passed to InitFdkEncoder.
     */
    private int sampleRate = 48000;
    /**
     * Read size and packetBuf size, set per source: 16384 for capture, 2048 for root and 1920 for
     * mic. pcmBuffer is allocated from the initial 16384, so no later read is larger than it.
     */
    private int bufferSize = 16384;
    private int minBufferSize = 0;
    private InetAddress address;
    private DatagramSocket socket;
    private int port = 0;
    /**
     * Holds each raw read and is then reused as the 1920-byte frame handed to the encoder.
     */
    private byte[] pcmBuffer = new byte[bufferSize];
    private volatile boolean stopped = false;
    /**
     * sendPacket adds 480 before writing, so the first packet carries 960, the second 1440, and so
     * on.
     */
    private int rtpTimestamp = 4 * 120;
    /**
     * Incremented before each write, so the first packet carries 1. After 32767 it wraps to
     * -32768, which is written as 0x8000, so the two header bytes still count as an unsigned
     * 16-bit sequence.
     */
    private short sequenceNumber = 0x0000;
    private int writePos;    // PCM 环形缓冲区写指针
    private int encodedPos;  // 已取出编码的位置
    /**
     * 983040 bytes is 512 frames of 1920 bytes. writePos and encodedPos are absolute byte counts,
     * mapped into this array with modulo its length.
     */
    private byte[] ringBuffer = new byte[983040];  // PCM 环形缓冲
    /**
     * Selects the REMOTE_SUBMIX branch in initRecorder, run and the teardown code. It stays true
     * even when initRecorder falls back to the microphone.
     */
    private boolean useCapture;
    private boolean hasRoot;
    private RandomAccessFile rawDumpFile = null;
    /**
     * When Logger is enabled, the capture and mic branches write every 1920-byte frame here before
     * encoding it.
     */
    private RandomAccessFile pcmDumpFile = null;

    /**
     * When true, run opens no socket of its own and starts a RelayThread with this instance
     * instead.
     */
    private boolean relayMode = false;

    private String host;

    /**
     * If the encoder setup throws, the constructor returns before initRecorder and start, so run
     * never executes.
     */
    public AudioRecordThread(int port, String host) {
        this.port = port;
        this.host = host;
        Logger.logInfo(TAG, "AudioRecordThread ,sp=" + this.port);
        // Starts from whether Util2 reports a system app; the device check below can only turn it
        // on, never off.
        useCapture = Util2.isSystemApp(HpplayLinkControl.getInstance().getContext());
        hasRoot = DeviceCompat.isRooted();
        Logger.logInfo(TAG, "isHasRoot=" + hasRoot);
        // On devices whose Build.FINGERPRINT contains the string checked here, asks a security
        // content provider to grant CAPTURE_AUDIO_OUTPUT when the permission is not already held.
        if (Build.FINGERPRINT.contains("Xiaomi")) {
            int isGranted = 0;
            int checkPermission = HpplayLinkControl.getInstance().getContext().checkCallingOrSelfPermission("android.permission.CAPTURE_AUDIO_OUTPUT");
            Log.d(TAG, "checkPermission result : " + checkPermission);
            // If the permission is already granted, isGranted stays 0, so useCapture keeps the
            // system-app result and is not forced to true.
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                boolean fail = true;
                try {
                    Uri uri = Uri.parse("content://com.miui.security.permission");
                    HpplayLinkControl.getInstance().getContext().getContentResolver().call(uri,
                            "grant_permission",
                            "lecast",
                            null);
                    // Reached only when the provider call returns without throwing; the returned
                    // Bundle is not inspected.
                    fail = false;
                } catch (Exception e) {
                    Log.e(TAG, "call error", e);
                }
                if (fail) {
                    Log.d(TAG, "not support");
                } else {
                    isGranted = 1;
                }
            }
            // 仅在本次授权调用成功后才启用内录
            if (isGranted != 0) {
                useCapture = true;
            }
        }
        try {
            aacEncoder = audioencode.getInstance();
            // Called with 192000 and 44100; the second value matches the sample rate every source
            // path sets.
            aacEncoder.InitFdkEncoder(192000, 44100);
        } catch (Exception e) {
            Logger.logDebug(TAG, e.toString());
            return;
        }
        initRecorder();
        // Started only after initRecorder, so run sees the chosen source and its bufferSize.
        start();
    }

    /**
     * Writes the 12-byte RTP header in place into packetBuf, so callers must place the payload at
     * offset 12. The header holds version 2 (0x80), payload type 96 with no marker (0x60), a
     * big-endian sequence number and timestamp, and an SSRC of zero.
     */
    private void sendPacket(byte[] packetBuf, DatagramSocket socket, InetAddress address, int length) {
        try {
            // Returns without advancing the sequence or timestamp when the socket or address is
            // null, for example after stopRecord has cleared the socket or the host lookup in run
            // failed.
            if (socket == null)
                return;
            if (address == null)
                return;
            // 12 字节 RTP 头
            packetBuf[0] = (byte) 0x80;
            packetBuf[1] = (byte) 0x60;
            sequenceNumber++;
            packetBuf[2] = (byte) (sequenceNumber >> 8);
            packetBuf[3] = (byte) sequenceNumber;
            // Advances by 480 per packet whatever the encoded size.
            rtpTimestamp += 480;
            packetBuf[4] = (byte) (rtpTimestamp >> 24);
            packetBuf[5] = (byte) (rtpTimestamp >> 16);
            packetBuf[6] = (byte) (rtpTimestamp >> 8);
            packetBuf[7] = (byte) rtpTimestamp;
            packetBuf[8] = (byte) 0x00;
            packetBuf[9] = (byte) 0x00;
            packetBuf[10] = (byte) 0x00;
            packetBuf[11] = (byte) 0x00;
            byte[] audioData = packetBuf;
            // The datagram is the header plus the payload: a 300-byte AAC frame goes out as 312
            // bytes.
            int out_len = length + 12;
            DatagramPacket dp;
            // Both branches build the same packet.
            if (hasRoot)
                dp = new DatagramPacket(audioData, out_len, address, port);
            else
                dp = new DatagramPacket(audioData, out_len, address, port);
            socket.send(dp);
        } catch (Exception e) {
            // Send errors are logged and the frame is dropped; the sequence and timestamp have
            // already advanced, so the receiver sees a gap.
            ThrowableExtension.printStackTrace(e);
        }
    }


    /**
     * Creates the source for the chosen mode. Capture uses a REMOTE_SUBMIX recorder at 44100 Hz
     * with ten times the minimum buffer, and falls back to the microphone if that recorder fails.
     * Root only fetches the audioread singleton, which run opens. Every other case goes to
     * initMicRecorder.
     */
    private void initRecorder() {
        if (useCapture) {
            sampleRate = 44100;
            bufferSize = 4 * 4096;
            // Kept in the field so that a fallback to initMicRecorder reuses it; a minimum of N
            // bytes gives the recorder 10N.
            minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_STEREO, audioFormat);
            Logger.logDebug(TAG, "minBufferSize=" + minBufferSize);
            try {
                audioRecord = new AudioRecord(
                        MediaRecorder.AudioSource.REMOTE_SUBMIX, sampleRate, channelConfig, audioFormat, minBufferSize * 10);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            Logger.logInfo(TAG, "getAudioSessionId=" + (audioRecord == null ? -1 : audioRecord.getAudioSessionId()) + ",size=" + minBufferSize);
            // 内录初始化失败时退回麦克风
            if (audioRecord == null || audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                // stop or release on a null or uninitialized recorder can throw; the error is
                // swallowed so the fallback still runs.
                try {
                    audioRecord.stop();
                    audioRecord.release();
                } catch (Exception e) {
                }
                // useCapture stays true, so run keeps using the capture branch, which now reads
                // 16384 bytes per call from the MIC recorder.
                initMicRecorder();
            }
        } else if (hasRoot) {
            sampleRate = 44100;
            bufferSize = 2048;
            // Only fetched here; run calls open and logs its result.
            rootAudioReader = audioread.getInstance();
        } else {
            initMicRecorder();
        }
    }

    /**
     * Does nothing unless Util2.rootGranted is set, in which case audioRecord keeps whatever it
     * held before. Sets bufferSize to 1920, exactly one encoder frame.
     */
    private void initMicRecorder() {
        if (Util2.rootGranted) {
            sampleRate = 44100;
            bufferSize = 4 * 480;
            // In the capture fallback, the minimum computed for the same rate and format is
            // reused.
            if (!useCapture) {
                minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_STEREO, audioFormat);
            }
            try {
                audioRecord = new AudioRecord(
                        MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat, minBufferSize * 10);
                Logger.logError(TAG, "init setAudioSourceMic-----");
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Sets the flag and closes the socket. A running loop sees stopped on its next iteration and
     * performs its own teardown, so the recorder, reader, encoder and buffers are released here
     * only when the thread isn't running.
     */
    public void stopRecord() {
        Logger.logInfo(TAG, "set audio thread stop status");
        // The field is volatile, so the loop in run sees the change on its next check.
        stopped = true;
        if (echoCanceler != null) {
            echoCanceler.setEnabled(false);
            echoCanceler.release();
            echoCanceler = null;
        }
        if (noiseSuppressor != null) {
            noiseSuppressor.setEnabled(false);
            noiseSuppressor.release();
        }
        // Clearing the field makes each later sendPacket call from run return early, because run
        // passes the current field value.
        if (socket != null) {
            socket.close();
            socket = null;
        }
        // While the thread is alive, run's own exit path releases the recorder and encoder, so
        // nothing here touches them while a read or encode may be in progress.
        if (isAlive()) {
            return;
        }
        if (audioRecord != null) {
            try {
                audioRecord.stop();
                audioRecord.release();
            } catch (Exception e) {
            }
        }
        if (rootAudioReader != null) {
            rootAudioReader.release();
            rootAudioReader = null;
        }
        if (aacEncoder != null) {
            aacEncoder.CloseFdkEncoder();
            aacEncoder = null;
        }
        ringBuffer = null;
        pcmBuffer = null;
    }

    /**
     * Opens the address and socket, then sends packets sized from bufferInfo.size until stopped.
     * If setup fails, it releases the source the same way run's exit path does and returns.
     */
    final void outputFrame() {
        Logger.logInfo(TAG, "start outputFrame...");
        try {
            address = InetAddress.getByName(host);
            socket = new DatagramSocket();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            if (useCapture) {
                try {
                    audioRecord.stop();
                } catch (Exception e1) {
                }
                try {
                    audioRecord.release();
                } catch (Exception e1) {
                }
            } else if (hasRoot) {
                rootAudioReader.release();
            } else if (Util2.rootGranted) {
                try {
                    audioRecord.stop();
                } catch (Exception e1) {
                }
                try {
                    audioRecord.release();
                } catch (Exception e1) {
                }
            }
            return;
        }
        byte[] packetBuf = new byte[bufferSize];
        // While hasRoot is set, nothing is sent, but the loop keeps spinning until stopped.
        while (!stopped) {
            if (!hasRoot) {
                sendPacket(packetBuf, socket, address, bufferInfo.size);
            }
        }
    }

    @Override
    public void run() {
        Logger.logInfo(TAG, "AudioRecordThread run");
        try {
            // A failure to raise the priority is logged and capture continues.
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // The root branch allocates these once, here; the capture and mic branches allocate fresh
        // ones on every loop pass.
        byte[] encodeBuf = null, packetBuf = null;
        if (useCapture) {
            // An uninitialized recorder ends the thread at once without reaching the teardown
            // code, so the encoder stays open until stopRecord, which then sees a dead thread and
            // closes it.
            if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                Logger.logDebug(TAG, "Audio Record Failed");
                return;
            }
            // A null recorder is not started; its reads are skipped later and readCount stays 0.
            if (audioRecord != null) {
                audioRecord.startRecording();
            }
        } else if (hasRoot) {
            encodeBuf = new byte[2048];
            packetBuf = new byte[bufferSize];
            if (rootAudioReader != null) {
                Logger.logInfo(TAG, "aroot=" + rootAudioReader.open());
            }
        } else if (Util2.rootGranted) {
            if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                Logger.logDebug(TAG, "usemic Audio Record Failed");
                return;
            }
            if (audioRecord != null) {
                audioRecord.startRecording();
            }
            Logger.logInfo(TAG, "usemic startRecording");
        }
        // The lookup happens on this thread; if it fails, address or socket stays null and
        // sendPacket drops every frame.
        if (!relayMode) {
            try {
                address = InetAddress.getByName(host);
                socket = new DatagramSocket();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        if (relayMode) {
            new RelayThread(this).start();
        }
        // With logging on, any existing dump files are deleted and recreated empty on each run.
        if (Logger.isEnabled()) {
            String localFile = "/sdcard" + "/sv.pcm";
            File file = new File(localFile);
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            try {
                rawDumpFile = new RandomAccessFile(file, "rw");
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }

            String localFilea = "/sdcard" + "/sva.pcm";
            File filea = new File(localFilea);
            if (filea.exists()) {
                filea.delete();
            }
            if (!filea.exists()) {
                try {
                    filea.createNewFile();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            try {
                pcmDumpFile = new RandomAccessFile(filea, "rw");
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        // readCount persists across loop passes and is changed only when a read actually happens.
        int readCount = 0, codecResult1 = 0;
        while (!stopped) {
            if (useCapture) {
                encodeBuf = new byte[2048];
                packetBuf = new byte[bufferSize];
                if (audioRecord != null) {
                    // Blocks for up to 16384 bytes. A full read gives 8 frames (15360 bytes) and
                    // leaves 1024 bytes in the ring for the next pass.
                    readCount = audioRecord.read(pcmBuffer, 0, 16384);
                }
                if (readCount > 0) {
                    try {
                        // The offset is the absolute writePos reduced modulo the ring length.
                        System.arraycopy(pcmBuffer, 0, ringBuffer, writePos % ringBuffer.length, readCount);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    writePos += readCount;
                    // The test is strictly greater, so a backlog of exactly 1920 bytes waits for
                    // more data.
                    while (writePos - encodedPos > 2 * 960) {
                        try {
                            // The raw read has already been copied into ringBuffer, so pcmBuffer
                            // can now hold the frame.
                            System.arraycopy(ringBuffer, encodedPos % ringBuffer.length, pcmBuffer, 0, 2 * 960);
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        encodedPos += 2 * 960;
                        if (Logger.isEnabled()) {
                            try {
                                pcmDumpFile.write(pcmBuffer, 0, 2 * 960);
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                        // One-element array through which the encoder returns the encoded length.
                        int[] codecResult0 = new int[]{0};
                        try {
                            // A return value of zero means success; the encoded bytes are in
                            // encodeBuf.
                            codecResult1 = aacEncoder.FdkEncodeAudio(encodeBuf, codecResult0, pcmBuffer, 2 * 960);
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        if (codecResult1 == 0) {
                            try {
                                // Places the encoded bytes after the 12 header bytes that
                                // sendPacket fills.
                                System.arraycopy(encodeBuf, 0, packetBuf, 12, codecResult0[0]);
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                            // A zero-length result sends nothing, so the sequence number and
                            // timestamp do not advance.
                            if (codecResult0[0] > 0) {
                                sendPacket(packetBuf, socket, address, codecResult0[0]);
                            }
                        } else {
                            Logger.logDebug(TAG, "Audio Frame Encode Failed");
                        }
                    }
                }
            } else {
                if (hasRoot) {
                    if (rootAudioReader != null) {
                        // Reads up to 2048 bytes into pcmBuffer. This branch writes no PCM dump,
                        // and its encode step is not wrapped in try.
                        readCount = rootAudioReader.read(pcmBuffer, bufferSize);
                    }
                    if (readCount > 0) {
                        try {
                            System.arraycopy(pcmBuffer, 0, ringBuffer, writePos % ringBuffer.length, readCount);
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        writePos += readCount;
                        while (writePos - encodedPos > 2 * 960) {
                            try {
                                System.arraycopy(ringBuffer, encodedPos % ringBuffer.length, pcmBuffer, 0, 2 * 960);
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                            encodedPos += 2 * 960;
                            int[] codecResult0 = new int[]{0};
                            codecResult1 = aacEncoder.FdkEncodeAudio(encodeBuf, codecResult0, pcmBuffer, 2 * 960);
                            if (codecResult1 == 0) {
                                System.arraycopy(encodeBuf, 0, packetBuf, 12, codecResult0[0]);
                                if (codecResult0[0] > 0) {
                                    sendPacket(packetBuf, socket, address, codecResult0[0]);
                                }
                            } else {
                                Logger.logDebug(TAG, "Audio Frame Encode Failed");
                            }
                        }
                    }
                } else if (Util2.rootGranted) {
                    encodeBuf = new byte[2048];
                    packetBuf = new byte[bufferSize];
                    if (audioRecord != null) {
                        // Reads 1920 bytes, one frame. Because of the strict comparison, the first
                        // read gives no frame, and the second (3840 bytes buffered) gives one and
                        // leaves 1920, so output trails input by one frame.
                        readCount = audioRecord.read(pcmBuffer, 0, bufferSize);
                    }
                    if (readCount > 0) {
                        try {
                            System.arraycopy(pcmBuffer, 0, ringBuffer, writePos % ringBuffer.length, readCount);
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        writePos += readCount;
                        while (writePos - encodedPos > 2 * 960) {
                            try {
                                System.arraycopy(ringBuffer, encodedPos % ringBuffer.length, pcmBuffer, 0, 2 * 960);
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                            encodedPos += 2 * 960;
                            if (Logger.isEnabled()) {
                                try {
                                    pcmDumpFile.write(pcmBuffer, 0, 2 * 960);
                                } catch (Exception e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                            }
                            int[] codecResult0 = new int[]{0};
                            try {
                                codecResult1 = aacEncoder.FdkEncodeAudio(encodeBuf, codecResult0, pcmBuffer, 2 * 960);
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                            if (codecResult1 == 0) {
                                try {
                                    System.arraycopy(encodeBuf, 0, packetBuf, 12, codecResult0[0]);
                                } catch (Exception e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                                if (codecResult0[0] > 0) {
                                    sendPacket(packetBuf, socket, address, codecResult0[0]);
                                }
                            } else {
                                Logger.logDebug(TAG, "Audio Frame Encode Failed");
                            }
                        }
                    }
                }
            }
            // Sleeps 10 ms unless exactly 2048 bytes were read, which only a full root read
            // produces; capture reads of 16384 and mic reads of 1920 are always followed by the
            // sleep.
            if (readCount != 2048) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        // Reached only when the loop ends because stopped was set, and mirrors the branch that
        // chose the source.
        if (useCapture) {
            try {
                if (audioRecord != null)
                    audioRecord.stop();
            } catch (Exception e) {
            }
            try {
                if (audioRecord != null)
                    audioRecord.release();
            } catch (Exception e) {
            }
        } else if (hasRoot) {
            if (rootAudioReader != null) {
                rootAudioReader.release();
            }
        } else if (Util2.rootGranted) {
            try {
                if (audioRecord != null)
                    audioRecord.stop();
            } catch (Exception e) {
            }
            try {
                if (audioRecord != null)
                    audioRecord.release();
            } catch (Exception e) {
            }
        }
        // Closing the encoder here is why stopRecord leaves it alone while the thread is alive.
        if (aacEncoder != null) {
            aacEncoder.CloseFdkEncoder();
            aacEncoder = null;
        }
        if (Logger.isEnabled()) {
            try {
                // A dump file is null if opening it failed; the resulting exception is logged.
                rawDumpFile.close();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            try {
                pcmDumpFile.close();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        Logger.logInfo(TAG, "audio thread exit...");
    }
}
