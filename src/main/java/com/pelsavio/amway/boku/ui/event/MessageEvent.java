package com.pelsavio.amway.boku.ui.event;

/**
 * Immutable pair of an int code and a message string, both fixed at construction and only read
 * afterward.
 */
public class MessageEvent {

    private int code;
    private String message;

    public MessageEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
