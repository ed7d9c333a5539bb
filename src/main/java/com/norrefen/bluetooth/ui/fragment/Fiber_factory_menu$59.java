/*
 * Routes clicks from the four direction buttons to the matching panelLeft_ method of the fragment.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.view.View;

import com.norrefen.bluetooth.app.nag.R;

class Fiber_factory_menu$59 implements View.OnClickListener {
    final Fiber_factory_menu fragment;

    Fiber_factory_menu$59(Fiber_factory_menu fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The other panel's listener maps these same ids to panelRight_ methods, so which method
        // runs depends on the listener a button holds; other ids do nothing.
        switch (v.getId()) {
            case R.id.btn_bottom :
                this.fragment.panelLeft_bottom();
                break;
            case R.id.btn_left :
                this.fragment.panelLeft_left();
                break;
            case R.id.btn_right :
                this.fragment.panelLeft_right();
                break;
            case R.id.btn_top :
                this.fragment.panelLeft_top();
                break;
        }
    }
}
