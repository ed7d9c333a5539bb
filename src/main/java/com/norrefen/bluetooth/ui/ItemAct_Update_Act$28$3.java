/*
 * Cancel button of the upgrade confirmation dialog. It clears updateDailog so that a later
 * callOnNext with false can show the dialog again.
 */
package com.norrefen.bluetooth.ui;

import android.view.View;

class ItemAct_Update_Act$28$3 implements View.OnClickListener {
    final ItemAct_Update_Act$28 listener;

     ItemAct_Update_Act$28$3(ItemAct_Update_Act$28 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.activity.updateDailog = null;
    }
}
