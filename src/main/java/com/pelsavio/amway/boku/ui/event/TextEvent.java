package com.pelsavio.amway.boku.ui.event;

/**
 * Mutable event holding one text string; it stays null until setText is called.
 */
public class TextEvent {
    private String text;

    public TextEvent() {

    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
