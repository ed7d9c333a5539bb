/*
 * Long-touch listener that calls panelLeft_top, the same method the top button reaches through
 * Fiber_factory_menu_backup20210625$31, whenever LongTouchRelativeLayout reports a long touch.
 */
package com.norrefen.bluetooth.ui.fragment;

import com.norrefen.bluetooth.ui.widget.LongTouchRelativeLayout;

class Fiber_factory_menu_backup20210625$9 implements LongTouchRelativeLayout.LongTouchListener {
    final Fiber_factory_menu_backup20210625 fragment;

    Fiber_factory_menu_backup20210625$9(Fiber_factory_menu_backup20210625 menuFragment) {
        fragment = menuFragment;
    }

    @Override
    public void onLongTouch() {
        fragment.panelLeft_top();
    }
}
