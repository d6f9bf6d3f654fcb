/*
 * No fields or constructor; the class type itself is the signal.
 */
package com.pelsavio.amway.boku.ui.event;

public class MarkerEventF {
}
