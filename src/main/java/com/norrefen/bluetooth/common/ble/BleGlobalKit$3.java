package com.norrefen.bluetooth.common.ble;

import android.util.Log;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;

class BleGlobalKit$3
        extends BleWriteCallback {

    BleGlobalKit$3(BleGlobalKit owner) {
        this.owner = owner;
    }

    final BleGlobalKit owner;

    @Override
    public void onWriteFailure(final BleException exception) {
        Log.e(BleGlobalKit.TAG, "onWriteFailure:" + exception.toString());
        if (owner.failedCallBack != null) {
            owner.failedCallBack.onWriteFailure(exception);
        }
    }

    @Override
    public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
        // With split writes this fires once per packet. Only the final packet is logged.
        if (current == total) {
            Log.e(BleGlobalKit.TAG, "222 write success, current: " + current
                    + " total: " + total
                    + " justWrite: " + HexUtil.formatHexString(justWrite, true));
        }
    }
}
