/*
 * Click handler that calls the fragment's fragBackToAct with the fragment's stored mContext and
 * ignores the clicked view.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.view.View;

class Fiber_func_parm$7 implements View.OnClickListener {
    final Fiber_func_parm fragment;

    Fiber_func_parm$7(Fiber_func_parm fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.fragBackToAct(this.fragment.mContext);
    }
}
