/*
 * Runnable that only calls the activity's getNetVertion, so that call can be posted to a thread or
 * handler.
 */
package com.norrefen.bluetooth.ui;

class ItemAct_Update_Act$25 implements Runnable {
    final ItemAct_Update_Act activity;

     ItemAct_Update_Act$25(ItemAct_Update_Act activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getNetVertion();
    }
}
