/*
 * Click handler that only calls the fragment's queryDateTime, unlike the handler in
 * Fiber_func_parm$11, which calls query first.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.view.View;

/**
 * 查询设备时间
 */
class Fiber_func_parm$14 implements View.OnClickListener {
    final Fiber_func_parm fragment;

    Fiber_func_parm$14(Fiber_func_parm fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.queryDateTime();
    }
}
