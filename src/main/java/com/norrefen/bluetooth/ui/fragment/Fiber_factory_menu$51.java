/*
 * Handles the two buttons of one settings bar: the left one sends the typed machine code to the
 * device as a CRC-framed message, and the right one sends CMD.queryMachineNum.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.util.Log;

import com.norrefen.bluetooth.common.CMD;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.ui.widget.SettingBarView.OnBarClickListener;

class Fiber_factory_menu$51 implements OnBarClickListener {
    final Fiber_factory_menu fragment;

    Fiber_factory_menu$51(Fiber_factory_menu fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLeftBtnClick() {
        // The text is uppercased before encoding, so "ab12" and "AB12" produce the same bytes.
        String mac_address = this.fragment.mSetBarView_5.getEditTextValue().toUpperCase();
        String hexStr = Utils.binary(mac_address.getBytes(), 16);
        Log.e(Fiber_factory_menu.TAG, "hexStr: " + hexStr);
        byte[] hexBytes = Utils.hexString2Bytes(hexStr);
        // Frame: length prefix followed by the encoded machine code, then CRC16
        this.fragment.sendMsg(Utils.crc16(Utils.addBytes(Utils.addBytes(new byte[0], Utils.decimaToHexArray(hexBytes.length)), hexBytes)));
        // The button is disabled after sending, and nothing in this listener enables it again.
        this.fragment.btn_machine_add.setEnabled(false);
    }

    @Override
    public void onRightBtnClick() {
        this.fragment.sendMsg(CMD.queryMachineNum);
    }
}
