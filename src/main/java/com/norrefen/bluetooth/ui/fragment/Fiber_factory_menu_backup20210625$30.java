/*
 * RxJava Action1 callback that ignores the emitted Long value and runs the fragment's quaryAll
 * once for each emission it receives.
 */
package com.norrefen.bluetooth.ui.fragment;

import rx.functions.Action1;

class Fiber_factory_menu_backup20210625$30 implements Action1<Long> {
    final Fiber_factory_menu_backup20210625 fragment;

    Fiber_factory_menu_backup20210625$30(Fiber_factory_menu_backup20210625 menuFragment) {
        fragment = menuFragment;
    }

    @Override
    public void call(Long aLong) {
        fragment.quaryAll();
    }
}
