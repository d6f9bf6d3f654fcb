package com.pelsavio.amway.boku.ui.bus.event;

/**
 * Asks the home screen to open its sliding menu, or to shut it when it is open.
 */
public class ToggleMenuEvent {
}
