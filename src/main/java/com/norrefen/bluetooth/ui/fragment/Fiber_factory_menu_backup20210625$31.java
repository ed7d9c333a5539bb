/*
 * Routes clicks from four direction buttons to the fragment's left-panel methods by view id. The
 * top, left, right and bottom buttons each call the matching panelLeft_ method.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.view.View;

import com.norrefen.bluetooth.app.nag.R;

class Fiber_factory_menu_backup20210625$31 implements View.OnClickListener {
    final Fiber_factory_menu_backup20210625 fragment;

    Fiber_factory_menu_backup20210625$31(Fiber_factory_menu_backup20210625 menuFragment) {
        fragment = menuFragment;
    }

    @Override
    public void onClick(View v) {
        // Any view id other than these four matches no case and leads to no call.
        switch (v.getId()) {
            case R.id.btn_top:
                fragment.panelLeft_top();
                break;
            case R.id.btn_left:
                fragment.panelLeft_left();
                break;
            case R.id.btn_right:
                fragment.panelLeft_right();
                break;

            case R.id.btn_bottom:
                fragment.panelLeft_bottom();
                break;
        }

    }
}
