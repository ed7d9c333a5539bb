/*
 * Click handler that passes every click straight to the fragment's save method and holds nothing
 * but the fragment reference.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.view.View;

class Fiber_func_parm$12 implements View.OnClickListener {
    final Fiber_func_parm fragment;

    Fiber_func_parm$12(Fiber_func_parm fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.save();
    }
}
