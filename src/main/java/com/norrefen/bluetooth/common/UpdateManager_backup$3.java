package com.norrefen.bluetooth.common;

import android.util.Log;

import cn.bingoogolapple.update.BGADownloadProgressEvent;

import rx.functions.Action1;

class UpdateManager_backup$3
implements Action1<BGADownloadProgressEvent> {
    final UpdateManager_backup manager;

    UpdateManager_backup$3(UpdateManager_backup updateManager) {
        this.manager = updateManager;
    }

    public void call(BGADownloadProgressEvent downloadProgressEvent) {
        if (downloadProgressEvent.isNotDownloadFinished()) {
            long progress = downloadProgressEvent.getProgress();
            long total = downloadProgressEvent.getTotal();
            long scaledProgress = Math.abs(progress / 100);
            long scaledTotal = Math.abs(total / 100);
            Log.e("UpdateManagerX", "mProgress: " + scaledProgress);
            Log.e("UpdateManagerX", "totle: " + scaledTotal);
            double percent = Math.abs(Double.parseDouble(String.valueOf(scaledProgress)) / Double.parseDouble(String.valueOf(scaledTotal)) * 100.0);
            this.manager.mDownNotifycationUtil.updataNotifycation((int)percent);
        }
    }
}
