package com.norrefen.bluetooth.common;

import android.content.DialogInterface;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.bean.UpgradeInfoTemp;

class UpdateManager_backup$9
implements DialogInterface.OnClickListener {
    final UpdateManager_backup manager;
    final UpgradeInfoTemp upgradeInfo;

    UpdateManager_backup$9(UpdateManager_backup updateManager, UpgradeInfoTemp upgradeInfoTemp) {
        this.manager = updateManager;
        this.upgradeInfo = upgradeInfoTemp;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        this.manager.mDownNotifycationUtil.createDownNotification(this.manager.mContext.getString(R.string.update_download));
        UIHelper.ToastMessage(this.manager.mContext, R.string.update_background_downloading);
        this.manager.downloadFile(this.manager.apkUrl, this.upgradeInfo.getA_ver());
        dialogInterface.dismiss();
    }
}
