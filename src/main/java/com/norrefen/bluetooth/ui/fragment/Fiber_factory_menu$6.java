/*
 * Sets the fragment's imageMode to 0 when its button becomes checked; unchecking leaves the value
 * alone, so the last checked option wins.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.widget.CompoundButton;

class Fiber_factory_menu$6 implements CompoundButton.OnCheckedChangeListener {
    final Fiber_factory_menu fragment;

    Fiber_factory_menu$6(Fiber_factory_menu fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.fragment.imageMode = 0;
        }
    }
}
