/*
 * Click listener with an empty body; clicking its view does nothing.
 */
package com.norrefen.bluetooth.ui;

import android.view.View;

class ItemAct_Update_Act$16 implements View.OnClickListener {
    final ItemAct_Update_Act activity;

     ItemAct_Update_Act$16(ItemAct_Update_Act activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
