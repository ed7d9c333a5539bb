/*
 * RxJava callback that calls the fragment's quaryAll each time a Long arrives, ignoring the value
 * itself.
 */
package com.norrefen.bluetooth.ui.fragment;

import rx.functions.Action1;

class Fiber_factory_menu$58 implements Action1<Long> {
    final Fiber_factory_menu fragment;

    Fiber_factory_menu$58(Fiber_factory_menu fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Long aLong) {
        this.fragment.quaryAll();
    }
}
