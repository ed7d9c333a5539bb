/*
 * Handles one settings bar: the left button sends the entered number to the device as a four-byte
 * value with a CRC, and the right button sends an empty message.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.util.Log;

import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.ui.widget.SettingBarView.OnBarClickListener;

class Fiber_factory_menu$53 implements OnBarClickListener {
    final Fiber_factory_menu fragment;

    Fiber_factory_menu$53(Fiber_factory_menu fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLeftBtnClick() {
        String valueTmp = this.fragment.mSetBarView_6.getEditTextValue();
        Log.e(Fiber_factory_menu.TAG, " mSetBarView_6 valueTmp: " + valueTmp);
        byte[] buf = new byte[0];
        // 0 is the fallback passed to StringUtils.toInt; the result becomes four bytes before the
        // CRC is added.
        int value = StringUtils.toInt(valueTmp, 0);
        this.fragment.sendMsg(Utils.crc16(Utils.addBytes(buf, Utils.decimaTo4ByteArray(value))));
    }

    @Override
    public void onRightBtnClick() {
        this.fragment.sendMsg(new byte[0]);
    }
}
