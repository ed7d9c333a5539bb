package com.norrefen.bluetooth.common.ble;

import android.util.Log;

class BleGlobalKit$2$1 implements Runnable {
    final BleGlobalKit$2 owner;

    BleGlobalKit$2$1(BleGlobalKit$2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // This waits 50 ms after a notify succeeds before asking the lock for its info.
            Thread.sleep(50);
            owner.owner.getLock(BleGlobalKit.bleDevice);
            Log.e(BleGlobalKit.TAG, "getLock()");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
