/*
 * Stand-in for the cast SDK's root audio reader (com.hpplay.audioread.audioread), a JNI reader of
 * the phone's sound output whose native library the project lacks. Plain: open() fails (-1) and
 * read() returns no bytes.
 */
package com.hpplay.audioread;

public class audioread {

    private static audioread instance;

    public static synchronized audioread getInstance() {
        if (instance == null) {
            instance = new audioread();
        }
        return instance;
    }

    /** Returns 0 once the reader is open; here -1, as there is no reader. */
    public int open() {
        return -1;
    }

    /** Reads up to length bytes of PCM into buffer; returns the count read, here 0. */
    public int read(byte[] buffer, int length) {
        return 0;
    }

    public void release() {
    }
}
