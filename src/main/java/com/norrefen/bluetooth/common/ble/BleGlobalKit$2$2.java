package com.norrefen.bluetooth.common.ble;

import rx.functions.Action1;

class BleGlobalKit$2$2 implements Action1<Long> {
    final BleGlobalKit$2 owner;

    BleGlobalKit$2$2(BleGlobalKit$2 owner) {
        this.owner = owner;
    }

    @Override
    public void call(Long aLong) {
        // The counter is reset only by release(), so retries add up across every notify attempt
        // until then.
        BleGlobalKit.retryTimesIndex++;
        owner.owner.startNotify();
    }
}
