/*
 * Callback that notifyObserver implementations call with the affected BleDevice.
 */
package com.norrefen.bluetooth.common.ble;

import com.clj.fastble.data.BleDevice;

public interface BleObserver {
    void disConnected(BleDevice bleDevice);
}
