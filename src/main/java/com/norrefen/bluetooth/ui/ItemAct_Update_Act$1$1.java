/*
 * Handles the OK button of the admin password dialog. If the input matches a fixed string, it
 * closes the dialog and opens the knife system parameter screen. Otherwise it shows a
 * wrong-password toast and leaves the dialog open.
 */
package com.norrefen.bluetooth.ui;

import android.app.Dialog;
import android.content.Context;

import com.kongzue.dialog.listener.InputDialogOkButtonClickListener;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.ui.knife.KnifeSystemParameterAct;

class ItemAct_Update_Act$1$1 implements InputDialogOkButtonClickListener {
    final ItemAct_Update_Act$1 listener;
    final Context context;

     ItemAct_Update_Act$1$1(ItemAct_Update_Act$1 listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onClick(Dialog dialog, String inputText) {
        // The comparison is exact and case-sensitive, and inputText must not be null.
        if (inputText.equals("123456")) {
            dialog.dismiss();
            KnifeSystemParameterAct.show(this.listener.activity);
        } else {
            UIHelper.ToastMessage(this.context, this.listener.activity.getString(R.string.knife_password_mistake));
        }
    }
}
