/*
 * Timer action for the device type 0 path. After the delay it logs that the fusion splicer is
 * being disconnected and drops every BLE connection.
 */
package com.norrefen.bluetooth.ui;

import android.util.Log;

import com.clj.fastble.BleManager;

import rx.functions.Action1;

class ItemAct_Update_Act$20$1 implements Action1<Long> {
    final ItemAct_Update_Act$20 subscriber;

     ItemAct_Update_Act$20$1(ItemAct_Update_Act$20 subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void call(Long aLong) {
        Log.e(subscriber.activity.logTag, " 断开熔接机 ");
        BleManager.getInstance().disconnectAllDevice();
    }
}
