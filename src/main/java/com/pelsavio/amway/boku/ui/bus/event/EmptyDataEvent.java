package com.pelsavio.amway.boku.ui.bus.event;

/**
 * A list became empty (true) or has rows again (false); the list screen hides its delete button
 * while it is empty.
 */
public class EmptyDataEvent {
    private final boolean flag;

    public EmptyDataEvent(boolean empty) {
        this.flag = empty;
    }

    public boolean getFlag() {
        return flag;
    }
}
