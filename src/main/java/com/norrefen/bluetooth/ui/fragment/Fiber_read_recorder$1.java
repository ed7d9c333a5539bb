package com.norrefen.bluetooth.ui.fragment;

import com.norrefen.bluetooth.common.TimerUtil;

class Fiber_read_recorder$1 implements TimerUtil.OnTimerCallBack {

    final Fiber_read_recorder fragment;

    Fiber_read_recorder$1(Fiber_read_recorder fragment) {
        this.fragment = fragment;
    }

    public void done() {
        fragment.query();
    }
}
