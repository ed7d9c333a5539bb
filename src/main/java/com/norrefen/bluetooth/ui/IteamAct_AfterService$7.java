package com.norrefen.bluetooth.ui;

import android.view.View;
import android.widget.AdapterView;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.ui.widget.dialog.AlertDialog;

/**
 * Item click handler for the QQ list; it asks for confirmation before opening QQ.
 */
class IteamAct_AfterService$7 implements AdapterView.OnItemClickListener {
    final IteamAct_AfterService service;
    final String[] qqNumbers;

    IteamAct_AfterService$7(final IteamAct_AfterService service, final String[] qqNumbers) {
        this.service = service;
        this.qqNumbers = qqNumbers;
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        // The tapped position is stored in the confirm listener, so the dialog acts on that row.
        new AlertDialog(this.service).builder().setTitle(this.service.getString(R.string.dialog_hint)).setMsg(this.service.getString(R.string.open_qq)).setPositiveButton(this.service.getString(R.string.sure), new IteamAct_AfterService$7$2(this, position)).setNegativeButton(this.service.getString(R.string.cancle), new IteamAct_AfterService$7$1(this)).show();
    }
}
