package com.norrefen.bluetooth.common;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.norrefen.bluetooth.bean.UpgradeInfoTemp;
import com.norrefen.bluetooth.netwok.ABSTaskListener;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.bean.JSONBase;

class UpdateManager_backup$8
extends ABSTaskListener {
    final UpdateManager_backup manager;
    final Handler handler;

    UpdateManager_backup$8(UpdateManager_backup updateManager, Handler handler) {
        super();
        this.manager = updateManager;
        this.handler = handler;
    }

    public void onTaskFinished(HTTPRequest request, boolean success, String statusCode, String desc, String responseCode, JSONBase<String> response) {
        Message message = new Message();
        if (success) {
            Log.i("UpdateManagerX", ">>>>>>response.getData() " + (String)response.getData());
            UpgradeInfoTemp upgradeInfoTemp = JSON.parseObject(response.getData(), UpgradeInfoTemp.class);
            message.what = 1;
            message.obj = upgradeInfoTemp;
        }
        this.handler.sendMessage(message);
    }
}
