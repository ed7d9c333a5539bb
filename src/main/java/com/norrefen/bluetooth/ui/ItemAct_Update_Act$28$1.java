/*
 * Cancel button of the software choice dialog. It clears dailog so that the next callOnNext with
 * true can build a new dialog.
 */
package com.norrefen.bluetooth.ui;

import android.view.View;

class ItemAct_Update_Act$28$1 implements View.OnClickListener {
    final ItemAct_Update_Act$28 listener;

     ItemAct_Update_Act$28$1(ItemAct_Update_Act$28 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.activity.dailog = null;
    }
}
