/*
 * Handles the sixth setting bar. The left button sends the typed number as a four-byte value
 * passed through Utils.crc16, and the right button sends an empty byte array.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.util.Log;

import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.ui.widget.SettingBarView.OnBarClickListener;

class Fiber_factory_menu_backup20210625$25 implements OnBarClickListener {
    final Fiber_factory_menu_backup20210625 fragment;

    Fiber_factory_menu_backup20210625$25(Fiber_factory_menu_backup20210625 menuFragment) {
        fragment = menuFragment;
    }

    @Override
    public void onLeftBtnClick() {
        String valueTmp = fragment.mSetBarView_6.getEditTextValue();
        Log.e(Fiber_factory_menu_backup20210625.TAG, " mSetBarView_6 valueTmp: " + valueTmp);
        byte[] bs = new byte[]{};
        // StringUtils.toInt is given 0 as its fallback, and decimaTo4ByteArray turns the parsed
        // int into the four bytes of the body.
        bs = Utils.addBytes(bs, Utils.decimaTo4ByteArray(StringUtils.toInt(valueTmp, 0)));
        bs = Utils.crc16(bs);
        fragment.sendMsg(bs);
    }

    @Override
    public void onRightBtnClick() {
        byte[] bs = new byte[]{};
        fragment.sendMsg(bs);

    }
}
