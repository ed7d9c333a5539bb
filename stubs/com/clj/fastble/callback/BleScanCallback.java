/**
 * Stand-in for FastBle's BleScanCallback (library not served by any registry): events of
 * BleManager.scan, called on the main thread.
 */
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    /** A device seen for the first time in this scan. */
    public abstract void onScanning(BleDevice bleDevice);

    /** Every device seen in this scan, in the order first seen. */
    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
