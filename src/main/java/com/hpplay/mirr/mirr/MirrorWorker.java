package com.hpplay.mirr.mirr;

/**
 * When started, calls restartEncoderThread on its ScreenCastThread, so the restart runs off the
 * caller's thread.
 */
class MirrorWorker extends Thread {
    final ScreenCastThread mirror;

    MirrorWorker(ScreenCastThread mirror) {
        this.mirror = mirror;
    }

    @Override
    public void run() {
        this.mirror.restartEncoderThread();
    }
}
