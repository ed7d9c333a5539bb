/*
 * Timer action that starts a BLE reconnect. It first cancels the retry subscription if that exists
 * and is still active, then calls AutoReConnect.
 */
package com.norrefen.bluetooth.ui;

import android.util.Log;

import rx.functions.Action1;

class ItemAct_Update_Act$26 implements Action1<Long> {
    final ItemAct_Update_Act activity;

     ItemAct_Update_Act$26(ItemAct_Update_Act activity) {
        this.activity = activity;
    }

    @Override
    public void call(Long aLong) {
        Log.e(activity.logTag, ">>>>>> 开始重新连接。");
        if (activity.subscriptionReTry != null && !activity.subscriptionReTry.isUnsubscribed()) {
            activity.subscriptionReTry.unsubscribe();
        }
        activity.AutoReConnect();
    }
}
