/*
 * On each click, passes an empty byte array through Utils.crc16 and sends whatever that returns
 * via the fragment's sendMsg, without reading any input field.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.view.View;

import com.norrefen.bluetooth.common.Utils;

class Fiber_factory_menu_backup20210625$7 implements View.OnClickListener {
    final Fiber_factory_menu_backup20210625 fragment;

    Fiber_factory_menu_backup20210625$7(Fiber_factory_menu_backup20210625 menuFragment) {
        fragment = menuFragment;
    }

    @Override
    public void onClick(View v) {
        byte[] bs = new byte[]{};
        bs = Utils.crc16(bs);
        fragment.sendMsg(bs);
    }
}
