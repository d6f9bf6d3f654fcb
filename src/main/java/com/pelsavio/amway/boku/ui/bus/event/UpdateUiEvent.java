package com.pelsavio.amway.boku.ui.bus.event;

/**
 * Asks a list screen to reload what it shows.
 */
public class UpdateUiEvent {
}
