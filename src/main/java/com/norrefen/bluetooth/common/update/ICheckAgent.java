package com.norrefen.bluetooth.common.update;

/**
 * Receives the text an IUpdateChecker fetched.
 */
public interface ICheckAgent {
    /**
     * If this is never called before check returns, the update check fails.
     */
    void setInfo(String info);
}
