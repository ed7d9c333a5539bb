/**
 * Stand-in for FastBle's BleWriteCallback (library not served by any registry): outcome of
 * BleManager.write, once per packet sent (current counts from 1), called on the main thread.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
