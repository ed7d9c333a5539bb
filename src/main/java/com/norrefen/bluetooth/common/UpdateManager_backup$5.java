package com.norrefen.bluetooth.common;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.bean.UpgradeInfoTemp;

class UpdateManager_backup$5
extends Handler {
    final UpdateManager_backup manager;
    final boolean showProgressDialog;
    final Toast toast;
    final int mode;

    UpdateManager_backup$5(UpdateManager_backup updateManager, boolean showProgressDialog, Toast toast, int mode) {
        super();
        this.manager = updateManager;
        this.showProgressDialog = showProgressDialog;
        this.toast = toast;
        this.mode = mode;
    }

    public void handleMessage(Message message) {
        if (this.manager.mProDialog != null && !this.manager.mProDialog.isShowing()) {
            return;
        }
        if (this.showProgressDialog && this.manager.mProDialog != null) {
            this.manager.mProDialog.dismiss();
            this.manager.mProDialog = null;
        }
        if (message.what == 1) {
            UpdateManager_backup.mUpdate = (UpgradeInfoTemp)message.obj;
            if (UpdateManager_backup.mUpdate != null) {
                Log.i("UpdateManagerX", "mUpdate" + UpdateManager_backup.mUpdate);
                Log.i("UpdateManagerX", "mUpdate.getA_ver(): " + UpdateManager_backup.mUpdate.getA_ver());
                double updateVersion = StringUtils.toDouble(UpdateManager_backup.mUpdate.getA_ver(), 0.0);
                double currentVersion = StringUtils.toDouble(this.manager.curVersionName, 0.0);
                Log.i("UpdateManagerX", "update_version: " + updateVersion);
                Log.i("UpdateManagerX", "current_version: " + currentVersion);
                if (StringUtils.compareVersion(this.manager.curVersionName, UpdateManager_backup.mUpdate.getA_ver()) < 0) {
                    this.manager.apkUrl = UpdateManager_backup.mUpdate.getA_uri();
                    this.manager.updateMsg = UpdateManager_backup.mUpdate.getA_features();
                    if (this.toast != null) {
                        this.toast.cancel();
                    }
                    this.manager.showNoticeDialog(UpdateManager_backup.mUpdate);
                } else if (this.mode == 1) {
                    UIHelper.ToastMessage(this.manager.mContext, R.string.update_state_final);
                }
            }
        } else if (this.showProgressDialog) {
            if (this.toast != null) {
                this.toast.cancel();
            }
            this.manager.showLatestOrFailDialog(1);
        }
    }
}
