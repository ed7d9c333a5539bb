/*
 * Delayed action that stores the downloaded firmware path on the activity, then starts the upgrade
 * from it. The path is stored first so that later steps can read activity.filePath.
 */
package com.norrefen.bluetooth.ui;

import rx.functions.Action1;

class ItemAct_Update_Act$20$3 implements Action1<Long> {
    final ItemAct_Update_Act$20 subscriber;
    final String filePath;

     ItemAct_Update_Act$20$3(ItemAct_Update_Act$20 subscriber, String filePath) {
        this.subscriber = subscriber;
        this.filePath = filePath;
    }

    @Override
    public void call(Long aLong) {

        subscriber.activity.filePath = filePath;
        subscriber.activity.startUpgrad(filePath);
    }
}
