package com.norrefen.bluetooth.bean.callback;

/**
 * Event for the machine manager screen; isOk tells it to act on the event.
 */
public class EventMsgMachineManager {
    /**
     * Only toString reads the message; no getter exposes it, so receivers act on isOk alone.
     */
    private String message;
    private boolean isOk;

    public EventMsgMachineManager(String message, boolean isOk) {
        this.message = message;
        this.isOk = isOk;
    }

    public boolean isOk() {
        return isOk;
    }

    @Override public String toString() {
        return "EventMsgMachineManager{" + "message='" + message + '\'' + ", isOk=" + isOk + '}';
    }
}
