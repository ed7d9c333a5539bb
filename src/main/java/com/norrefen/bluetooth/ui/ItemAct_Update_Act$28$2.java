/*
 * Confirm button of the software choice dialog. It passes the chosen value to
 * getQiangZhiNetVertion, and dailog stays non-null afterward.
 */
package com.norrefen.bluetooth.ui;

import android.view.View;

class ItemAct_Update_Act$28$2 implements View.OnClickListener {
    final ItemAct_Update_Act$28 listener;

     ItemAct_Update_Act$28$2(ItemAct_Update_Act$28 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int chooseValue = listener.activity.dailog.getChooseValue();
        listener.activity.getQiangZhiNetVertion(chooseValue);
    }
}
