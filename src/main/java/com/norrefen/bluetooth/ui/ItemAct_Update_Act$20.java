/*
 * Subscriber for the firmware download that drives the device into upgrade mode. onStart shows the
 * downloading dialog, and onCompleted, onError and a non-null onNext each dismiss it. For a
 * downloaded file, onNext turns off the automatic return to the main screen and sends an
 * enter-upgrade command chosen by DeviceType. It then schedules the upgrade from the file's path
 * for 500 ms later on the main thread.
 */
package com.norrefen.bluetooth.ui;

import android.util.Log;

import com.norrefen.bluetooth.common.CMD;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.common.ble.BleGlobalKit;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class ItemAct_Update_Act$20 extends Subscriber<File> {
    final ItemAct_Update_Act activity;

     ItemAct_Update_Act$20(ItemAct_Update_Act activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        Log.e(activity.logTag, "downloadFile() # onCompleted()");
        activity.dismissDownloadingDialog();
    }

    @Override
    public void onError(Throwable e) {
        Log.e(activity.logTag, "downloadFile() # e：" + e.getMessage());
        Log.e(activity.logTag, "downloadFile() # e：" + e.getStackTrace());
        Log.e(activity.logTag, "downloadFile() # e：" + e.getLocalizedMessage());
        Log.e(activity.logTag, "downloadFile() # onError()");
        activity.dismissDownloadingDialog();
    }

    @Override
    public void onNext(File file) {
        // A null file is skipped, so the dialog stays open until onCompleted or onError runs.
        if (file == null) {
            return;
        }
        activity.dismissDownloadingDialog();
        Log.e(activity.logTag, "下载完成。是否安装" + file.toString());
        Log.e(activity.logTag, "downloadFile() # onNext() end");
        String filePath = file.toString();
        BleGlobalKit.getInstance().setNotAutoBackMainAct();
        //自动进入升级模式
        if (activity.DeviceType == 0) {
            // For device type 0, Utils.crc16 appends a CRC16 to this fixed frame, and 500 ms after
            // it is sent every BLE device is disconnected.
            byte[] cmd = Utils.crc16(new byte[]{0x7E, 0x7E, 0x46, 0x00, 0x01, 0x55});
            activity.sendBleMsg(cmd, activity);
            Log.e(activity.logTag, "自动进入升级模式 " + Utils.print(cmd));
            Observable.timer(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ItemAct_Update_Act$20$1(this));
        }else{
            //进入升级模式
            Observable.timer(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ItemAct_Update_Act$20$2(this));

            byte[] cmd = Utils.crc16(CMD.cutter_enter_upgrade_mode);
            Log.e(activity.logTag, "切刀进入升级模式： " + Utils.print(cmd));
            activity.sendBleMsg(cmd);
        }
        //延时后开始升级

        Observable.timer(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ItemAct_Update_Act$20$3(this, filePath));
    }

    @Override
    public void onStart() {
        Log.e(activity.logTag, "downloadFile() # onStart()");
        activity.showDownloadingDialog();
    }
}
