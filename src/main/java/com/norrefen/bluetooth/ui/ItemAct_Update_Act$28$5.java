/*
 * Runnable with an empty body, so posting it to the UI thread has no effect.
 */
package com.norrefen.bluetooth.ui;

class ItemAct_Update_Act$28$5 implements Runnable {
    final ItemAct_Update_Act$28 listener;

     ItemAct_Update_Act$28$5(ItemAct_Update_Act$28 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

    }
}
