package com.norrefen.bluetooth.ui.fragment;

import android.view.View;

import com.norrefen.bluetooth.app.nag.R;

class Fiber_read_recorder$3 implements android.view.View.OnClickListener {

    final Fiber_read_recorder fragment;

    Fiber_read_recorder$3(Fiber_read_recorder fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        fragment.query();
        fragment.imgView.setBackgroundResource(R.drawable.bg_null);
    }
}
