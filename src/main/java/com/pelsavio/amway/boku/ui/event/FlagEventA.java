/*
 * Event carrying one boolean flag, fixed at construction, read via getFlag.
 */
package com.pelsavio.amway.boku.ui.event;

public class FlagEventA {
    private boolean flag;

    public FlagEventA(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
