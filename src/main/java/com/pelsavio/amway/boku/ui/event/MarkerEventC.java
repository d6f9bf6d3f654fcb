/*
 * Data-free marker event, meaningful to subscribers only through its type.
 */
package com.pelsavio.amway.boku.ui.event;

public class MarkerEventC {
    public MarkerEventC() {
    }
}
