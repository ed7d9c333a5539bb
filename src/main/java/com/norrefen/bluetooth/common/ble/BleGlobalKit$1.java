package com.norrefen.bluetooth.common.ble;

import rx.functions.Action1;

class BleGlobalKit$1
        implements Action1<Long> {
    BleGlobalKit$1(BleGlobalKit owner) {
        this.owner = owner;
    }

    final BleGlobalKit owner;

    @Override
    public void call(Long aLong) {
        // This fires 600 ms after initBle finds the characteristic.
        owner.startNotify();
    }
}
