package com.norrefen.bluetooth.common.ble;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.exception.BleException;
import com.norrefen.bluetooth.app.PreferenceUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.schedulers.Schedulers;

class BleGlobalKit$2
        extends BleNotifyCallback {
    final BleGlobalKit owner;

    BleGlobalKit$2(BleGlobalKit owner) {
        this.owner = owner;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onCharacteristicChanged(byte[] data) {
        Log.e(BleGlobalKit.TAG, "onCharacteristicChanged()");
        // Any pending retry timer is cancelled as soon as data arrives.
        owner.clearNotifySubscription();
        owner.onDataReceive(data);
    }

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    @Override
    public void onNotifyFailure(final BleException exception) {
        Log.e(BleGlobalKit.TAG, "onNotifyFailure() :" + exception.toString());
        // A failed subscription drops any partial frame.
        owner.clearAllReceiveDatas();
        // This allows retryTimesMax + 1 retries before failing, because the check uses > rather
        // than >=.
        if (BleGlobalKit.retryTimesIndex > BleGlobalKit.retryTimesMax) {
            Log.e(BleGlobalKit.TAG, "连接错误！");
            owner.clearNotifySubscription();
            if (owner.notifyCallBackDelegate != null) {
                owner.notifyCallBackDelegate.onNotifyFailure(exception);
            }
        } else {
            // 600毫秒后重试订阅
            owner.notifySubscription = Observable.timer(600, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new BleGlobalKit$2$2(this));
        }
    }

    @Override
    public void onNotifySuccess() {
        Log.e(BleGlobalKit.TAG, "onNotifySuccess()");

        // Partial data from before the subscription is dropped so the frame parser starts clean.
        owner.clearAllReceiveDatas();
        PreferenceUtil.init(owner.context);
        PreferenceUtil.commitBoolean("isShowOneHintAct", false);
        owner.setAutoBackMainAct();
        owner.clearNotifySubscription();
        if (owner.notifyCallBackDelegate != null) {
            owner.notifyCallBackDelegate.onNotifySuccess();
        }
        Log.e(BleGlobalKit.TAG, "智能锁 getLock() isUpgrade:" + AutoConnectBleKit.getInstance().isUpgrade());
        // Lock info is skipped while an upgrade is in progress.
        if (!AutoConnectBleKit.getInstance().isUpgrade()) {
            Thread thread = new Thread(new BleGlobalKit$2$1(this));
            thread.start();
        }
    }
}
