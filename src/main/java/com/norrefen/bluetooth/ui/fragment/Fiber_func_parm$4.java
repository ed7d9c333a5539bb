/*
 * Click handler that calls the fragment's autoSave on any click, without checking which view was
 * clicked.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.view.View;

class Fiber_func_parm$4 implements View.OnClickListener {
    final Fiber_func_parm fragment;

    Fiber_func_parm$4(Fiber_func_parm fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.autoSave();
    }
}
