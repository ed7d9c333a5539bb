/*
 * Listener that turns switch 3 on whenever switch 7 is checked; turning 7 off leaves 3 as it is.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.widget.CompoundButton;

/**
 * 开关7打开时，同时打开开关3
 */
class Fiber_func_parm$9 implements CompoundButton.OnCheckedChangeListener {
    final Fiber_func_parm fragment;

    Fiber_func_parm$9(Fiber_func_parm fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // CompoundButton.setChecked notifies its listeners only when the state actually changes,
        // so setting 3 when it is already on triggers nothing further.
        if (this.fragment.mCustomSwitch7.isChecked()) {
            this.fragment.mCustomSwitch3.setChecked(true);
        }
    }
}
