/*
 * Carries no data; Otto subscribers receive it by its type alone.
 */
package com.pelsavio.amway.boku.ui.event;

public class HomeFirstOpenEvent {
    public HomeFirstOpenEvent() {

    }
}
