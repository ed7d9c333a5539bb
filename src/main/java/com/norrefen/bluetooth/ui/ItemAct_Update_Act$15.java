/*
 * Callback for the firmware HTTP request. It closes the progress dialog whatever the result, then
 * passes the raw JSON to parseNetFirmware on success or toasts the server message on failure.
 */
package com.norrefen.bluetooth.ui;

import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.netwok.ABSTaskListener;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.bean.JSONBase;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;

class ItemAct_Update_Act$15 extends ABSTaskListener {
    final ItemAct_Update_Act activity;

     ItemAct_Update_Act$15(ItemAct_Update_Act activity) {
        this.activity = activity;
    }

    @Override    public void onTaskFinished(HTTPRequest request, boolean success, String tag, String jsonStr, String tip, JSONBase<String> result) {
        CustomProgressDialog.finish();
        if (success) {
            activity.parseNetFirmware(jsonStr);
        } else {
            // The failure message comes from result, so result must not be null when success is
            // false.
            UIHelper.ToastMessage(activity.getApplicationContext(), result.getMsg());
        }
    }
}
