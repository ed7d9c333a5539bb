package com.norrefen.bluetooth.ui.fragment;

import android.view.View;

class Fiber_read_recorder$2 implements android.view.View.OnClickListener {

    final Fiber_read_recorder fragment;

    Fiber_read_recorder$2(Fiber_read_recorder fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        fragment.fragBackToAct(fragment.mContext);
    }
}
