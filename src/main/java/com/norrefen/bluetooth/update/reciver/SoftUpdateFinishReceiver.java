/*
 * Handles the broadcast sent when a software update download finishes. For that action it reads
 * the downloaded file path and a force flag from the extras and passes them to UpdateUtil.install;
 * any other action is only logged.
 */
package com.norrefen.bluetooth.update.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrefen.bluetooth.common.update.UpdateUtil;
import com.norrefen.bluetooth.ui.widget.picker.common.LogUtils;

import java.io.File;

public class SoftUpdateFinishReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.i("receiver broadcast: " + intent.getAction());
        if ("com.norrefen.appzzb.softupdatefinish".equals(intent.getAction())) {
            LogUtils.i("onReceive: 下载完成");
            String filePath = intent.getStringExtra("file");
            // The force flag defaults to false when the sender leaves out the "isForce" extra.
            boolean isForce = intent.getBooleanExtra("isForce", false);
            LogUtils.i("filePath:" + filePath + " isForce:" + isForce);
            // The "file" extra must be present, because new File on a null path throws
            // NullPointerException.
            UpdateUtil.install(context, new File(filePath), isForce);
        }
    }

}
