package com.norrefen.bluetooth.ui.fragment;

import android.view.View;

import com.norrefen.bluetooth.common.Utils;

class Fiber_read_recorder$5 implements android.view.View.OnClickListener {

    final Fiber_read_recorder fragment;

    Fiber_read_recorder$5(Fiber_read_recorder fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        byte[] data1 = {};
        byte[] senData1 = Utils.crc16(data1);
        fragment.sendMsg(fragment, senData1);
    }
}
