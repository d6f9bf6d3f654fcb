/*
 * Gives every getBus caller the same Otto Bus, created once at class load.
 */
package com.pelsavio.amway.boku.ui.bus;

import com.squareup.otto.Bus;

/**
 * Shared event bus instance
 */
public final class BusHolder {

	private static final Bus BUS = new Bus();

	public static Bus getBus() {
		return BUS;
	}

}
