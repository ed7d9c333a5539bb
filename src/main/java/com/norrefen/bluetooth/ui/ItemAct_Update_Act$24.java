/*
 * Runnable that shows the activity's hex field, prefixed with "hex: ", in the hahah text view, so
 * it must run on the UI thread.
 */
package com.norrefen.bluetooth.ui;

class ItemAct_Update_Act$24 implements Runnable {
    final ItemAct_Update_Act activity;

     ItemAct_Update_Act$24(ItemAct_Update_Act activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hahah.setText("hex: " + activity.hex);
    }
}
