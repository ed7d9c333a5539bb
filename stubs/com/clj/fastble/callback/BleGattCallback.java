/**
 * Stand-in for FastBle's BleGattCallback (library not served by any registry): connection events
 * of BleManager.connect, called on the main thread.
 */
package com.clj.fastble.callback;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

public abstract class BleGattCallback {

    public abstract void onStartConnect();

    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    /** Connected and services discovered. */
    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    /** isActiveDisConnected: the app asked for the disconnection. */
    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device,
                                        BluetoothGatt gatt, int status);
}
