/*
 * Delayed action that unsubscribes the activity's stored subscription, which is the timer that ran
 * it, then starts sending upgrade data.
 */
package com.norrefen.bluetooth.ui;

import rx.functions.Action1;

class ItemAct_Update_Act$21$1 implements Action1<Long> {
    final ItemAct_Update_Act$21 delegate;

     ItemAct_Update_Act$21$1(ItemAct_Update_Act$21 delegate) {
        this.delegate = delegate;
    }

    @Override
    public void call(Long aLong) {
        delegate.activity.subscription.unsubscribe();
        delegate.activity.startSendData();
    }
}
