/*
 * Exit button handler that ends the upgrade session. It releases the BLE subscriptions of both
 * kits, disconnects, frees the activity's resources, drops every BLE device link and closes the
 * screen.
 */
package com.norrefen.bluetooth.ui;

import android.view.View;

import com.clj.fastble.BleManager;
import com.norrefen.bluetooth.common.ble.AutoConnectBleKit;
import com.norrefen.bluetooth.common.ble.BleGlobalKit;

class ItemAct_Update_Act$13 implements View.OnClickListener {
    final ItemAct_Update_Act activity;

     ItemAct_Update_Act$13(ItemAct_Update_Act activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AutoConnectBleKit.getInstance().releaseAllSubscription();
        BleGlobalKit.getInstance().releaseAllSubscription();
        AutoConnectBleKit.getInstance().startDisConnect();
        activity.release();
        BleManager.getInstance().disconnectAllDevice();
        activity.finish();
        // isUpgradeFlag is static and shared by every instance, so it must be reset here or it
        // stays set after this screen closes.
        ItemAct_Update_Act.isUpgradeFlag = false;
    }
}
