package com.pelsavio.amway.boku.ui.bus;

import com.c.a.b;

/**
 * Shared event bus instance
 */
public final class BusHolder {

	/**
	 * One instance for the whole process; posters and subscribers must use this same object or
	 * events are not delivered.
	 */
	private static final b BUS = new b();

	public static b getBus() {
		return BUS;
	}

}
