/*
 * Empty event; posting it signals subscribers purely by its class.
 */
package com.pelsavio.amway.boku.ui.event;

public class MarkerEvent {
    public MarkerEvent() {
    }
}
