package com.norrefen.bluetooth.ui.fragment;

import android.view.View;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.Utils;

class Fiber_read_recorder$4 implements android.view.View.OnClickListener {

    final Fiber_read_recorder fragment;

    Fiber_read_recorder$4(Fiber_read_recorder fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        byte[] data = {};
        byte[] senData = Utils.crc16(data);
        fragment.sendMsg(fragment, senData);
        fragment.imgView.setBackgroundResource(R.drawable.bg_null);
    }
}
