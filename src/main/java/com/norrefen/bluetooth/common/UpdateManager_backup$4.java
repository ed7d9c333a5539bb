package com.norrefen.bluetooth.common;

import android.util.Log;

import cn.bingoogolapple.update.BGAUpgradeUtil;

import java.io.File;

import rx.Subscriber;

class UpdateManager_backup$4
extends Subscriber<File> {
    final UpdateManager_backup manager;

    UpdateManager_backup$4(UpdateManager_backup updateManager) {
        this.manager = updateManager;
    }

    public void onCompleted() {
    }

    public void onError(Throwable throwable) {
        this.manager.mDownNotifycationUtil.downFailNotification("", this.manager.progress);
    }

    public void onNext(File file) {
        if (file != null) {
            Log.e("UpdateManagerX", "\u4e0b\u8f7d\u5b8c\u6210\u3002\u662f\u5426\u5b89\u88c5" + file.toString());
            this.manager.mDownNotifycationUtil.finishNotification("", "", "", "");
            this.manager.mDownNotifycationUtil.cancelNotification();
            BGAUpgradeUtil.installApk(file);
        }
    }

    public void onStart() {
    }
}
