package com.norrefen.bluetooth.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click handler for the call list; names and numbers are read by the same position index.
 */
class IteamAct_AfterService$6 implements AdapterView.OnItemClickListener {
    final IteamAct_AfterService service;
    final String[] names;
    final String[] numbers;

    IteamAct_AfterService$6(final IteamAct_AfterService service, final String[] names, final String[] numbers) {
        this.service = service;
        this.names = names;
        this.numbers = numbers;
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        // Every tap goes through this permission request before any dialog appears.
        this.service.requestPermission(new IteamAct_AfterService$6$1(this, position), "android.permission.READ_PHONE_STATE");
    }
}
