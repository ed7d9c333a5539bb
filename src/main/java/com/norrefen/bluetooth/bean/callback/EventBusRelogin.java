package com.norrefen.bluetooth.bean.callback;

/**
 * Event asking the main screens to sign in again; isOk tells whether they should.
 */
public class EventBusRelogin {
    /**
     * Only toString reads the message; no getter exposes it, so receivers act on isOk alone.
     */
    private String message;
    private boolean isOk;

    public EventBusRelogin(String message, boolean isOk) {
        this.message = message;
        this.isOk = isOk;
    }

    public boolean isOk() {
        return isOk;
    }

    @Override public String toString() {
        return "EventBusRelogin{" + "message='" + message + '\'' + ", isOk=" + isOk + '}';
    }
}
