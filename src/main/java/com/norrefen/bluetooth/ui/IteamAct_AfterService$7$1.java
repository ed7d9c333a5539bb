package com.norrefen.bluetooth.ui;

import android.view.View;

/**
 * Cancel button of the open-QQ dialog; it does nothing beyond the dialog dismissal.
 */
class IteamAct_AfterService$7$1 implements View.OnClickListener {
    final IteamAct_AfterService$7 itemListener;

    IteamAct_AfterService$7$1(final IteamAct_AfterService$7 itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onClick(final View view) {
    }
}
