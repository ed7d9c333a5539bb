package com.norrefen.bluetooth.common.ble;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.NoSuchElementException;

class BleGlobalKit$ThreadUnpackSendMSG
        extends Thread {
    final BleGlobalKit owner;
    private WeakReference<BleGlobalKit> mBLEService;

    public BleGlobalKit$ThreadUnpackSendMSG(BleGlobalKit owner, BleGlobalKit bleService) {

        this.owner = owner;
        mBLEService = new WeakReference<BleGlobalKit>(bleService);

    }

    @Override
    public void run() {
        super.run();
        // The referent is the singleton, so it is not expected to be null here.
        BleGlobalKit bleService = mBLEService.get();
        // The loop drains until the queue is empty. Another thread can empty it between size() and
        // remove(), and that is why NoSuchElementException is caught.
        while (bleService.mSend_msg_queue != null && bleService.mSend_msg_queue.size() > 0) {
            try {
                byte[] msg = bleService.mSend_msg_queue.remove();
                owner.wirteByteToDevice(msg);
                try {
                    Log.e(BleGlobalKit.TAG, "mSend_msg_queue WriteBytes.length : " + msg.length);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (NoSuchElementException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
