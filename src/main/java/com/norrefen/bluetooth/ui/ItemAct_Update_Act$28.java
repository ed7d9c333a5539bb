/*
 * Listener that asks the user how to go on with an upgrade. True opens a single-choice dialog to
 * pick the software, and false opens a yes/no confirmation. Both confirm buttons call
 * getQiangZhiNetVertion, with the chosen value or with -1. Each dialog lives in a field on the
 * activity and is built only while that field is null, so repeat calls do nothing until the cancel
 * button resets the field.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.util.Log;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.Utils.OnStaffObservableListener;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.bluetooth.ui.widget.dialog.SingleChooseAlertDialog;

class ItemAct_Update_Act$28 implements OnStaffObservableListener {
    final ItemAct_Update_Act activity;
    final Context context;

     ItemAct_Update_Act$28(ItemAct_Update_Act activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override    public void callOnNext(boolean aBoolean) {
        Log.e(activity.logTag, ">>>>> callOnNext aBoolean:" + aBoolean + " currentThread:" + Thread.currentThread());
        if (aBoolean) {//选择需要升级的软件
            // The dialog is not cancelable, so only its two buttons close it.
            if (activity.dailog == null) {
                activity.dailog = new SingleChooseAlertDialog(context).builder();
                activity.dailog.setTitle(context.getString(R.string.hint)).setCancelable(false).setMsg(context.getString(R.string.pls_choose_need_upgrad_software)).setPositiveButton(context.getString(R.string.sure), new ItemAct_Update_Act$28$2(this)).setNegativeButton(context.getString(R.string.cancle), new ItemAct_Update_Act$28$1(this)).show();
            }
        } else {//确认升级
            if (activity.updateDailog == null) {
                activity.updateDailog = new AlertDialog(context).builder();
                activity.updateDailog.setTitle(context.getString(R.string.hint)).setCancelable(false).setMsg(context.getString(R.string.upgrade_main_are_you_sure)).setPositiveButton(context.getString(R.string.sure), new ItemAct_Update_Act$28$4(this)).setNegativeButton(context.getString(R.string.cancle), new ItemAct_Update_Act$28$3(this)).show();
            }
        }

        // The dialogs above are built on the thread that called this method, which the log
        // records; the posted Runnable does nothing.
        activity.runOnUiThread(new ItemAct_Update_Act$28$5(this));
    }
}
