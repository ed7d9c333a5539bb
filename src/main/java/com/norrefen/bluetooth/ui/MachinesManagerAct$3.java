package com.norrefen.bluetooth.ui;

import android.view.View;

/**
 * Cancel action for the unbind dialog. It has no handler code of its own.
 */
class MachinesManagerAct$3 implements View.OnClickListener {
    final MachinesManagerAct activity;

    MachinesManagerAct$3(MachinesManagerAct activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
    }
}
