/*
 * RxJava Action1 that repeats query and queryDateTime on an emission.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.util.Log;

import rx.functions.Action1;

class Fiber_func_parm$17 implements Action1<Long> {
    final Fiber_func_parm fragment;

    Fiber_func_parm$17(Fiber_func_parm fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Long aLong) {
        // When isReRead is false the emission does nothing, so this flag decides whether the read
        // is repeated.
        if (this.fragment.isReRead) {
            Log.e(Fiber_func_parm.TAG, "开始补读取。");
            this.fragment.query();
            this.fragment.queryDateTime();
        }
    }
}
