package com.norrefen.bluetooth.common;

import android.content.DialogInterface;

class UpdateManager_backup$10
implements DialogInterface.OnClickListener {
    final UpdateManager_backup manager;

    UpdateManager_backup$10(UpdateManager_backup updateManager) {
        this.manager = updateManager;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
