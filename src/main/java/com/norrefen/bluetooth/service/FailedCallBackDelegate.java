package com.norrefen.bluetooth.service;

import com.clj.fastble.exception.BleException;

/**
 * Told when a write to the splicer fails.
 */
public interface FailedCallBackDelegate {
    /**
     * Receives fastble's exception describing why the write failed.
     */
    void onWriteFailure(BleException exception);
}
