/*
 * Notify callback for the BLE link. A failure is only logged. On success, the upgrade data starts
 * after a 600 ms timer, on the main thread, through ItemAct_Update_Act$21$1.
 */
package com.norrefen.bluetooth.ui;

import android.util.Log;

import com.clj.fastble.exception.BleException;
import com.norrefen.bluetooth.service.NotifyCallBackDelegate;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class ItemAct_Update_Act$21 implements NotifyCallBackDelegate {
    final ItemAct_Update_Act activity;

     ItemAct_Update_Act$21(ItemAct_Update_Act activity) {
        this.activity = activity;
    }

    @Override
    public void onNotifyFailure(BleException exception) {
        Log.e(activity.logTag, "onNotifyFailure() exception: " + exception.toString());
    }

    @Override
    public void onNotifySuccess() {
        Log.e(activity.logTag, "AutoReConnect onNotifySuccess() ");

        // The timer is stored in activity.subscription, which lets the delayed action unsubscribe
        // it, and lets other code cancel it before it fires.
        activity.subscription = Observable.timer(600, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ItemAct_Update_Act$21$1(this));

    }
}
