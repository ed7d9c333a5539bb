package com.norrefen.bluetooth.ui;

import android.view.View;

/**
 * Confirm button of the open-QQ dialog; it opens QQ for the entry tapped.
 */
class IteamAct_AfterService$7$2 implements View.OnClickListener {
    final IteamAct_AfterService$7 itemListener;
    final int position;

    IteamAct_AfterService$7$2(final IteamAct_AfterService$7 itemListener, final int position) {
        this.itemListener = itemListener;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        // Position comes from the list tap, so qqNumbers must cover every list row.
        this.itemListener.service.openQQ(this.itemListener.qqNumbers[this.position]);
    }
}
