package com.pelsavio.amway.boku.ui.event;

public class ContentScrolledEvent {
    /**
     * True when a scroll of the home content list has come to rest; the subscriber then shows the
     * scroll-to-top button.
     */
    boolean flag;

    public ContentScrolledEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
