/*
 * Download button handler that resets the progress display, restarts the flicker bar and then
 * downloads every file that needs updating, in that order.
 */
package com.norrefen.bluetooth.ui;

import android.view.View;

class ItemAct_Update_Act$18 implements View.OnClickListener {
    final ItemAct_Update_Act activity;

     ItemAct_Update_Act$18(ItemAct_Update_Act activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.updatedownloadProgressStart();
        activity.mFlikerbar.setStop(false);
        activity.downloadAllNeedUpdateFile();
    }
}
