/*
 * Holds an active flag, a text and an index in one shared instance; each getter returns the last
 * value set, or false, null or 0 before any set.
 */
package com.pelsavio.amway.boku.ui.application;

import android.app.Application;

public class Valuepass extends Application {
	private boolean active;

	private String text;
	private int index;

	private static Valuepass instance;

	private Valuepass() {
		// Constructor hidden because this is a singleton
	}
	
	/**
	 * Creates the shared instance on the first call only.
	 */
	public static Valuepass getInstance() {
		if (instance == null)
			instance = new Valuepass();
		return instance;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	public void setText(String text) {
		this.text = text;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}
	
	public boolean isActive() {
		return active;
	}
	public String getText() {

		return text;
	}
	public int getIndex() {
		return index;
	}

}
