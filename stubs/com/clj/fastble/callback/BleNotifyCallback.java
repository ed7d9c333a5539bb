/**
 * Stand-in for FastBle's BleNotifyCallback (library not served by any registry): outcome of
 * BleManager.notify and each value the characteristic then sends, called on the main thread.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
