package com.pelsavio.amway.boku.ui.bus.event;

/**
 * Posted when the network-change notice closes.
 */
public class NetworkHintClosedEvent {
}
