/*
 * Listener whose callOnNext ignores the boolean it receives, so the result has no effect on the
 * activity.
 */
package com.norrefen.bluetooth.ui;

import com.norrefen.bluetooth.common.Utils.OnStaffObservableListener;

class ItemAct_Update_Act$2 implements OnStaffObservableListener {
    final ItemAct_Update_Act activity;

     ItemAct_Update_Act$2(ItemAct_Update_Act activity) {
        this.activity = activity;
    }

    @Override    public void callOnNext(boolean result) {

    }
}
