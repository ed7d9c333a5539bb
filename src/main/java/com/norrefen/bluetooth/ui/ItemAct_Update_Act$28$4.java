/*
 * Confirm button of the upgrade confirmation dialog. It calls getQiangZhiNetVertion with -1
 * instead of a chosen value.
 */
package com.norrefen.bluetooth.ui;

import android.view.View;

class ItemAct_Update_Act$28$4 implements View.OnClickListener {
    final ItemAct_Update_Act$28 listener;

     ItemAct_Update_Act$28$4(ItemAct_Update_Act$28 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.activity.getQiangZhiNetVertion(-1);
    }
}
