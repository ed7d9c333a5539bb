/*
 * Click handler that asks for an admin password before the knife system parameters can be opened.
 * ItemAct_Update_Act$1$1 checks the entry.
 */
package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.text.InputType;
import android.view.View;

import com.kongzue.dialog.util.InputInfo;
import com.kongzue.dialog.v2.InputDialog;
import com.norrefen.bluetooth.app.nag.R;

class ItemAct_Update_Act$1 implements View.OnClickListener {
    final ItemAct_Update_Act activity;

     ItemAct_Update_Act$1(ItemAct_Update_Act activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Context context = activity;
        // The input is limited to ten characters and uses the password input type, and the
        // activity supplies both the context and the strings.
        InputDialog.show(context, activity.getString(R.string.knife_set_authenticate), activity.getString(R.string.knife_pls_admin_password), new ItemAct_Update_Act$1$1(this, context)).setInputInfo(new InputInfo().setMAX_LENGTH(10).setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD));
    }
}
