package com.norrefen.bluetooth.ui.base;

import android.os.Bundle;

import com.norrefen.bluetooth.common.ble.BleGlobalKit;
import com.norrefen.bluetooth.service.BLECallBackDelegate;

/**
 * BaseBLEActivity whose BLE events go to the listener given before onCreate: when the activity
 * is created that listener becomes BleGlobalKit's callback.
 */
public class BaseBluetoothActivity extends BaseBLEActivity {

    private BLECallBackDelegate mConnectCallBack;

    /**
     * The listener reaches BleGlobalKit only in onCreate. A subclass must call this before
     * super.onCreate, or null is passed.
     */
    public void setConnectCallBackListener(BLECallBackDelegate callBack) {
        this.mConnectCallBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BleGlobalKit.getInstance().setBLECallBack(mConnectCallBack);
    }
}
