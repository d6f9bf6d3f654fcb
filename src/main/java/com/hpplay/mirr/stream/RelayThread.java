package com.hpplay.mirr.stream;

/**
 * In relay mode, sends the recorder's frames from its own thread over its own socket.
 */
class RelayThread extends Thread {
    final AudioRecordThread recorder;

    RelayThread(AudioRecordThread recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        recorder.outputFrame();
    }
}
