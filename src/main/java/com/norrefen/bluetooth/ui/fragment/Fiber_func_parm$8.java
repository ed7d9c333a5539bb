/*
 * Listener that turns switch 7 off whenever switch 3 is off.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.widget.CompoundButton;

/**
 * 开关3关闭时，同时关闭开关7
 */
class Fiber_func_parm$8 implements CompoundButton.OnCheckedChangeListener {
    final Fiber_func_parm fragment;

    Fiber_func_parm$8(Fiber_func_parm fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This reads mCustomSwitch3 directly instead of using isChecked. Together with
        // Fiber_func_parm$9, which turns 3 on when 7 goes on, it keeps switch 7 from staying on
        // while switch 3 is off.
        if (!this.fragment.mCustomSwitch3.isChecked()) {
            this.fragment.mCustomSwitch7.setChecked(false);
        }
    }
}
