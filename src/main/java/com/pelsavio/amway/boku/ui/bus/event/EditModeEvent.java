package com.pelsavio.amway.boku.ui.bus.event;

/**
 * The delete button of the list screen was clicked: true leaves delete mode, false enters it.
 */
public class EditModeEvent extends MenuClickEvent {
    public EditModeEvent(boolean leave) {
        super(leave);
    }
}
