/*
 * Receives the date and time chosen in the picker opened by Fiber_factory_menu_backup20210625$27
 * and shows it in a toast. It then sends it to the device as a fixed five-byte header followed by
 * one byte per field, passed through Utils.crc16.
 */
package com.norrefen.bluetooth.ui.fragment;

import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.ui.widget.picker.DateTimePicker.OnYearMonthDayTimePickListener;

class Fiber_factory_menu_backup20210625$27$1 implements OnYearMonthDayTimePickListener {
    final Fiber_factory_menu_backup20210625$27 clickListener;

    Fiber_factory_menu_backup20210625$27$1(Fiber_factory_menu_backup20210625$27 listener) {
        this.clickListener = listener;
    }

    @Override
    public void onDateTimePicked(String year, String month, String day, String hour, String minute, String second) {
        // Each field string is parsed with 0 as its fallback and converted by decimaToHex. A
        // four-digit year keeps only its characters at index 2 and 3, so the last two digits are
        // sent; any other length is parsed as is.
        UIHelper.ToastMessage(clickListener.fragment.getActivity(), year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second);
        // two-digit year followed by month, day, hour, minute and second
        byte[] bb = new byte[]{0x7e, 0x7e, 0x38, 0x00, 6,
                Utils.decimaToHex(StringUtils.toInt(year.length() == 4 ? year.substring(2, 4) : year, 0)),
                Utils.decimaToHex(StringUtils.toInt(month, 0)),
                Utils.decimaToHex(StringUtils.toInt(day, 0)),
                Utils.decimaToHex(StringUtils.toInt(hour, 0)),
                Utils.decimaToHex(StringUtils.toInt(minute, 0)),
                Utils.decimaToHex(StringUtils.toInt(second, 0))};
        // Utils.crc16 receives the whole array, header included, and its result replaces bb before
        // sending.
        bb = Utils.crc16(bb);
        clickListener.fragment.sendMsg(bb);
    }
}
