package com.norrefen.bluetooth.ui;

import android.view.View;
import android.widget.AdapterView;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;

/**
 * Item click handler for the call list that shows a confirm dialog directly, with no permission
 * request first.
 */
class IteamAct_AfterService$8 implements AdapterView.OnItemClickListener {
    final IteamAct_AfterService service;
    final String[] names;
    final String[] numbers;

    IteamAct_AfterService$8(final IteamAct_AfterService service, final String[] names, final String[] numbers) {
        this.service = service;
        this.names = names;
        this.numbers = numbers;
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        // The message uses the name at position, so names and numbers must hold at least position
        // plus one entries each.
        new AlertDialog(this.service).builder().setTitle(this.service.getString(R.string.dialog_hint)).setMsg("是否要撥打" + this.names[position] + "電話").setPositiveButton(this.service.getString(R.string.sure), new IteamAct_AfterService$8$2(this, position)).setNegativeButton(this.service.getString(R.string.cancle), new IteamAct_AfterService$8$1(this)).show();
    }
}
