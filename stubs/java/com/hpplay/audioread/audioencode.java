/*
 * Stand-in for the cast SDK's AAC encoder (com.hpplay.audioread.audioencode), a JNI wrapper around
 * FDK-AAC whose native library the project lacks. Plain: it keeps the settings it is given and
 * encodes nothing, so each frame yields zero bytes and mirror sound sends no packets.
 */
package com.hpplay.audioread;

public class audioencode {

    private static audioencode instance;
    private int bitrate;
    private int sampleRate;
    private boolean open;

    public static synchronized audioencode getInstance() {
        if (instance == null) {
            instance = new audioencode();
        }
        return instance;
    }

    /** Returns 0, as the encoder does once set up. */
    public int InitFdkEncoder(int bitrate, int sampleRate) {
        this.bitrate = bitrate;
        this.sampleRate = sampleRate;
        open = true;
        return 0;
    }

    /** Encodes pcmLen bytes of PCM into out; returns 0 and puts the encoded length (here 0) in outLen[0]. */
    public int FdkEncodeAudio(byte[] out, int[] outLen, byte[] pcm, int pcmLen) {
        if (!open) {
            return -1;
        }
        outLen[0] = 0;
        return 0;
    }

    public void CloseFdkEncoder() {
        open = false;
    }
}
