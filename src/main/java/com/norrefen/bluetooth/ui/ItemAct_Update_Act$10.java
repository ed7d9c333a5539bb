/*
 * Runnable that clears the activity's hahah text view, so it must run on the UI thread.
 */
package com.norrefen.bluetooth.ui;

class ItemAct_Update_Act$10 implements Runnable {
    final ItemAct_Update_Act activity;

     ItemAct_Update_Act$10(ItemAct_Update_Act activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hahah.setText("");
    }
}
