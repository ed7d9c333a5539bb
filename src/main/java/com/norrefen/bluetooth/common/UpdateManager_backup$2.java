package com.norrefen.bluetooth.common;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class UpdateManager_backup$2
extends Handler {
    final UpdateManager_backup manager;

    UpdateManager_backup$2(UpdateManager_backup updateManager) {
        super();
        this.manager = updateManager;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        try {
            Log.e("UpdateManagerX", ">>>>>> msg.arg1 : " + message.arg1);
            this.manager.mDownNotifycationUtil.updataNotifycation(message.arg1);
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }
}
