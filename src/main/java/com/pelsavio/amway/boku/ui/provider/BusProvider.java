package com.pelsavio.amway.boku.ui.provider;

import com.pelsavio.amway.boku.ui.bus.BusHolder;
import com.squareup.otto.Bus;

/**
 * Hands out the app's one event bus, the same object as BusHolder.getBus(), so events posted here
 * reach the subscribers registered there.
 */
public final class BusProvider {

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BusHolder.getBus();
    }
}
