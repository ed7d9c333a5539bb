/*
 * RxJava Action1 that, on each emitted Long, calls the fragment's query and then queryDateTime;
 * the emitted value itself is not used.
 */
package com.norrefen.bluetooth.ui.fragment;

import rx.functions.Action1;

class Fiber_func_parm$16 implements Action1<Long> {
    final Fiber_func_parm fragment;

    Fiber_func_parm$16(Fiber_func_parm fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Long aLong) {
        this.fragment.query();
        this.fragment.queryDateTime();
    }
}
