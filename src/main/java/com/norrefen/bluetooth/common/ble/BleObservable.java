/*
 * Contract for registering BleObserver instances and notifying them with a device.
 */
package com.norrefen.bluetooth.common.ble;

import com.clj.fastble.data.BleDevice;

public interface BleObservable {
    void addObserver(BleObserver observer);

    void deleteObserver(BleObserver observer);

    void notifyObserver(BleDevice bleDevice);
}
