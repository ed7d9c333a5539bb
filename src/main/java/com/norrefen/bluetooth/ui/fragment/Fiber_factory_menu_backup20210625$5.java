/*
 * Click listener that calls the fragment's readAio on every click, ignoring which view was
 * clicked; the matching save action is in Fiber_factory_menu_backup20210625$6.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.view.View;

class Fiber_factory_menu_backup20210625$5 implements View.OnClickListener {
    final Fiber_factory_menu_backup20210625 fragment;

    Fiber_factory_menu_backup20210625$5(Fiber_factory_menu_backup20210625 menuFragment) {
        fragment = menuFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.readAio();
    }
}
