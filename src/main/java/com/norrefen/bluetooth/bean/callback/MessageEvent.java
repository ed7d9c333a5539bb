package com.norrefen.bluetooth.bean.callback;

/**
 * Event carrying a line of text for the screen that receives it.
 */
public class MessageEvent {
    /**
     * There is no setter, so the text is fixed at construction; it may be null.
     */
    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override public String toString() {
        return "MessageEvent{" + "message='" + message + '\'' + '}';
    }
}
