package com.norrefen.bluetooth.common;

import android.os.Handler;
import android.os.Message;

import com.norrefen.bluetooth.app.nag.R;

class UpdateManager_backup$1
extends Handler {
    final UpdateManager_backup manager;

    UpdateManager_backup$1(UpdateManager_backup updateManager) {
        super();
        this.manager = updateManager;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            default: {
                return;
            }
            case 0: {
                UIHelper.ToastMessage(this.manager.mContext, this.manager.mContext.getString(R.string.update_check_sdcard));
                return;
            }
            case 1: {
                this.manager.mDownNotifycationUtil.updataNotifycation(this.manager.progress);
                return;
            }
            case 2:
        }
        this.manager.mDownNotifycationUtil.finishNotification("", "", "", "");
        this.manager.mDownNotifycationUtil.cancelNotification();
        this.manager.installApk();
    }
}
