/*
 * Timer tick action that sends one upgrade frame. BleUpgradeUtils builds the bytes for
 * activity.currentFrame, and the activity writes them over BLE.
 */
package com.norrefen.bluetooth.ui;

import android.util.Log;

import com.norrefen.bluetooth.ui.task.BleUpgradeUtils;

import rx.functions.Action1;

class ItemAct_Update_Act$11 implements Action1<Long> {
    final ItemAct_Update_Act activity;

     ItemAct_Update_Act$11(ItemAct_Update_Act activity) {
        this.activity = activity;
    }

    @Override
    public void call(Long aLong) {
        Log.e(activity.logTag, "---> subscribe() sendUpGrade currentFrame ");
        // currentFrame is read when the tick fires, so whatever value it holds then is sent.
        activity.startWriteBytes(BleUpgradeUtils.getInstance().sendUpGrade(activity.currentFrame));
    }
}
