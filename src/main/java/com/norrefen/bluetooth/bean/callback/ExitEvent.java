package com.norrefen.bluetooth.bean.callback;

/**
 * Event telling the main screens to close (sent on logout and language change).
 */
public class ExitEvent {
    /**
     * There is no setter, so the flag is fixed when the event is built.
     */
    private boolean isExit;

    public ExitEvent(boolean isExit) {
        this.isExit = isExit;
    }

    public boolean isExit() {
        return isExit;
    }

    @Override public String toString() {
        return "ExitEvent{" + "isExit=" + isExit + '}';
    }
}
