/*
 * Timer action for the other device types that only writes a blank log line and changes no state.
 */
package com.norrefen.bluetooth.ui;

import android.util.Log;

import rx.functions.Action1;

class ItemAct_Update_Act$20$2 implements Action1<Long> {
    final ItemAct_Update_Act$20 subscriber;

     ItemAct_Update_Act$20$2(ItemAct_Update_Act$20 subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void call(Long aLong) {
        Log.e(subscriber.activity.logTag, " ");
    }
}
