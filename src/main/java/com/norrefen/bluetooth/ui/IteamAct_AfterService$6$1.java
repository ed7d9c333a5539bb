package com.norrefen.bluetooth.ui;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.ICustomCompletedListener;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;
import com.norrefen.bluetooth.ui.widget.picker.common.LogUtils;

/**
 * Callback for the runtime permission request made on a list tap; on grant it asks the user to
 * confirm the call.
 */
class IteamAct_AfterService$6$1 implements ICustomCompletedListener {
    final IteamAct_AfterService$6 itemListener;
    final int position;

    IteamAct_AfterService$6$1(final IteamAct_AfterService$6 itemListener, final int position) {
        this.itemListener = itemListener;
        this.position = position;
    }

    @Override
    public void success() {
        LogUtils.i("success: ");
        // The dialog text uses the name at the tapped position, so names must hold at least
        // position plus one entries.
        new AlertDialog(this.itemListener.service).builder().setTitle(this.itemListener.service.getString(R.string.dialog_hint)).setMsg("是否要拨打" + this.itemListener.names[this.position] + "电话").setPositiveButton(this.itemListener.service.getString(R.string.sure), new IteamAct_AfterService$6$1$2(this)).setNegativeButton(this.itemListener.service.getString(R.string.cancle), new IteamAct_AfterService$6$1$1(this)).show();
    }

    @Override
    public void failed(final String s) {
        // Permission was denied or failed; only a toast is shown and no dialog opens.
        LogUtils.i("failed: " + s);
        UIHelper.ToastMessage(this.itemListener.service, "请允许拨打电话的权限");
    }
}
