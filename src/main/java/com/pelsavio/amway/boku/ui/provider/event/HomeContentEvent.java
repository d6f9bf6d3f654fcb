/*
 * Empty marker type; it holds no fields, so only its type carries meaning.
 */
package com.pelsavio.amway.boku.ui.provider.event;

public class HomeContentEvent {

	public HomeContentEvent() {
	}

}
