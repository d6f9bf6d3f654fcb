/*
 * Event holding a single boolean set once in the constructor.
 */
package com.pelsavio.amway.boku.ui.event;

public class FlagEventB {
    private boolean flag;

    public FlagEventB(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
