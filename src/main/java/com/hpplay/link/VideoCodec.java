package com.hpplay.link;

import android.media.MediaCodec;

import com.hpplay.util.Logger;

/**
 * The hardware video encoder that mirroring uses.
 */
class VideoCodec {
    /** Opens an H.264 encoder once and releases it, so the codec service is up before a mirror. */
    static void releaseHanlder() {
        try {
            MediaCodec codec = MediaCodec.createEncoderByType("video/avc");
            codec.release();
        } catch (Exception e) {
            Logger.logError("VideoCodec", e.toString());
        }
    }
}
