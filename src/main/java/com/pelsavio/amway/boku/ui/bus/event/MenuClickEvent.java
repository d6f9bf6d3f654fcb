package com.pelsavio.amway.boku.ui.bus.event;

/**
 * A click on a list screen's menu button, with one flag; the list fragments subscribe to this
 * type, so they hear every subtype posted (otto delivers to supertypes).
 */
public class MenuClickEvent {
    private final boolean flag;

    public MenuClickEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
