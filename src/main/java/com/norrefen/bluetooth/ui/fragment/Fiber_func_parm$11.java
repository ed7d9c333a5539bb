/*
 * Click handler that calls the fragment's query and then its queryDateTime, in that order, on
 * every click.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.view.View;

class Fiber_func_parm$11 implements View.OnClickListener {
    final Fiber_func_parm fragment;

    Fiber_func_parm$11(Fiber_func_parm fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.query();
        this.fragment.queryDateTime();
    }
}
