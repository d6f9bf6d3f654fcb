package com.pelsavio.amway.boku.ui.event;

public class VideoSyncFinishedEvent {
    /**
     * True after a successful video sync, false after a failed one.
     */
    boolean flag;

    public VideoSyncFinishedEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
