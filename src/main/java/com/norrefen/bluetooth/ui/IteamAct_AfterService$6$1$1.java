package com.norrefen.bluetooth.ui;

import android.view.View;

/**
 * Cancel button of the call dialog opened after the permission grant; it does nothing beyond the
 * dialog dismissal.
 */
class IteamAct_AfterService$6$1$1 implements View.OnClickListener {
    final IteamAct_AfterService$6$1 permissionListener;

    IteamAct_AfterService$6$1$1(final IteamAct_AfterService$6$1 permissionListener) {
        this.permissionListener = permissionListener;
    }

    @Override
    public void onClick(final View view) {
    }
}
