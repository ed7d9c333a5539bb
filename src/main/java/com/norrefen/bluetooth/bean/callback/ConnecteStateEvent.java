/*
 * Carries the result of a connection attempt as a plain mutable event. The success flag comes from
 * the constructor; the auto-connect flag starts false and can be set afterwards only through its
 * setter.
 */
package com.norrefen.bluetooth.bean.callback;

public class ConnecteStateEvent {
    private boolean isSuccess=false;
    private boolean isAutoConnext=false;

    public ConnecteStateEvent(boolean isSuccess){
        this.isSuccess=isSuccess;
    }
    public boolean isSuccess() {
        return isSuccess;
    }
    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public boolean isAutoConnext() {
        return isAutoConnext;
    }

    public void setAutoConnext(boolean autoConnext) {
        isAutoConnext = autoConnext;
    }

    @Override public String toString() {
        return "ConnecteStateEvent{" + "isSuccess=" + isSuccess + ", isAutoConnext=" + isAutoConnext + '}';
    }
}
