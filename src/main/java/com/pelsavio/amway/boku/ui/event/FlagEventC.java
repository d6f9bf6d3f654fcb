package com.pelsavio.amway.boku.ui.event;

public class FlagEventC {
    /**
     * Carries a single boolean for the subscriber.
     */
    boolean flag;

    public FlagEventC(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
