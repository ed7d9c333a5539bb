package com.norrefen.bluetooth.service;

import com.clj.fastble.exception.BleException;

/**
 * Told whether enabling notifications on the splicer's characteristic worked.
 */
public interface NotifyCallBackDelegate {
    /**
     * Receives fastble's exception when notifications could not be enabled.
     */
    void onNotifyFailure(BleException exception);

    void onNotifySuccess();
}
