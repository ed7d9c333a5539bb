package com.norrefen.bluetooth.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Confirm button of the call dialog opened after the permission grant; it opens the dialer with
 * the number of the entry tapped.
 */
class IteamAct_AfterService$6$1$2 implements View.OnClickListener {
    final IteamAct_AfterService$6$1 permissionListener;

    IteamAct_AfterService$6$1$2(final IteamAct_AfterService$6$1 permissionListener) {
        this.permissionListener = permissionListener;
    }

    @Override
    public void onClick(final View view) {
        final IteamAct_AfterService$6 itemListener = this.permissionListener.itemListener;
        final Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + itemListener.numbers[this.permissionListener.position]));
        itemListener.service.startActivity(intent);
    }
}
