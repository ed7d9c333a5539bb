/*
 * Click listener that asks the fragment to run setImageBrightnessControl, regardless of which view
 * raised the click.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.view.View;

class Fiber_factory_menu$9 implements View.OnClickListener {
    final Fiber_factory_menu fragment;

    Fiber_factory_menu$9(Fiber_factory_menu fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.setImageBrightnessControl();
    }
}
