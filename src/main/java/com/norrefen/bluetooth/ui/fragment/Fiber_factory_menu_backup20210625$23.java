/*
 * Handles the two buttons of the fifth setting bar. The left button turns the typed text into a
 * byte frame, sends it, and disables btn_machine_add. The right button sends the fixed
 * CMD.queryMachineNum query unchanged.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.util.Log;

import com.norrefen.bluetooth.common.CMD;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.ui.widget.SettingBarView.OnBarClickListener;

class Fiber_factory_menu_backup20210625$23 implements OnBarClickListener {
    final Fiber_factory_menu_backup20210625 fragment;

    Fiber_factory_menu_backup20210625$23(Fiber_factory_menu_backup20210625 menuFragment) {
        fragment = menuFragment;
    }

    @Override
    public void onLeftBtnClick() {
        // The text is upper-cased before its bytes are taken, so lower-case and upper-case input
        // give the same frame.
        byte[] bb = fragment.mSetBarView_5.getEditTextValue().toUpperCase().getBytes();
        String hexStr = Utils.binary(bb, 16);
        Log.e(Fiber_factory_menu_backup20210625.TAG, "hexStr: " + hexStr);
        byte[] bs = Utils.hexString2Bytes(hexStr);
        {
            byte[] bytes = new byte[]{};
            // The frame is the length of bs converted by decimaToHexArray, followed by bs itself;
            // the joined array then goes through Utils.crc16, and that result is what gets sent.
            bytes = Utils.addBytes(bytes, Utils.decimaToHexArray(bs.length));
            bytes = Utils.addBytes(bytes, bs);
            bs = Utils.crc16(bytes);
            fragment.sendMsg(bs);
            // Nothing in this listener turns btn_machine_add back on.
            fragment.btn_machine_add.setEnabled(false);
        }
    }

    @Override
    public void onRightBtnClick() {
        byte[] bs = CMD.queryMachineNum;
        fragment.sendMsg(bs);

    }
}
