/*
 * Cancel listener for a dialog that aborts every pending HTTP request held by the activity's
 * request manager.
 */
package com.norrefen.bluetooth.ui;

import android.content.DialogInterface;

class ItemAct_Update_Act$14 implements DialogInterface.OnCancelListener {
    final ItemAct_Update_Act activity;

     ItemAct_Update_Act$14(ItemAct_Update_Act activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface arg) {
        activity.requestManager.cancelAllHttpRequest();
    }
}
