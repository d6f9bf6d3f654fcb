package com.pelsavio.amway.boku.ui.event;

public class FlagEventD {
    /**
     * Carries a single boolean for the subscriber.
     */
    boolean flag;

    public FlagEventD(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
