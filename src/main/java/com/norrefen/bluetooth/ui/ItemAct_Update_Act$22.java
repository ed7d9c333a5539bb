/*
 * Observer for the handshake retry timer. Each tick logs and calls shake() again, and a tick value
 * above 3 stops the timer and tears down the update. Completion only clears the timer, while an
 * error also tears down the update.
 */
package com.norrefen.bluetooth.ui;

import android.util.Log;

import rx.Observer;

class ItemAct_Update_Act$22 implements Observer<Long> {
    final ItemAct_Update_Act activity;

     ItemAct_Update_Act$22(ItemAct_Update_Act activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        Log.e(activity.logTag, "---> onCompleted() ");
        activity.clearSubscriptionShakhand();
    }

    @Override
    public void onError(Throwable e) {
        Log.e(activity.logTag, "---> onError() e:" + e.toString());
        activity.clearSubscriptionShakhand();
        activity.destroyUpdate();
    }

    @Override
    public void onNext(Long aLong) {
        Log.e(activity.logTag, "---> onNext() aLong:" + aLong);
        Log.e(activity.logTag, " handshake() 超时，再次执行 handshake(); 方法。 aLong： " + aLong);
        activity.shake();
        // shake() runs before this check, so the tick that passes 3 still sends one more handshake
        // before the teardown.
        if (aLong > 3) {//握手超时超过三次  取消订阅
            Log.e(activity.logTag, "---> onNext() 取消订阅:");
            activity.clearSubscriptionShakhand();
            activity.destroyUpdate();
        }
    }
}
