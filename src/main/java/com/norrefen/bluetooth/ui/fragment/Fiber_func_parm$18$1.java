/*
 * Receives the date and time picked in the picker, shows them in a toast, and sends them through
 * the fragment's sendBleMsg. The frame is five fixed header bytes followed by one byte each for
 * year, month, day, hour, minute and second, and the whole array is passed through Utils.crc16.
 */
package com.norrefen.bluetooth.ui.fragment;

import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.ui.widget.picker.DateTimePicker.OnYearMonthDayTimePickListener;

class Fiber_func_parm$18$1 implements OnYearMonthDayTimePickListener {
    final Fiber_func_parm$18 clickListener;

    Fiber_func_parm$18$1(Fiber_func_parm$18 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDateTimePicked(String year, String month, String day, String hour, String minute, String second) {

        UIHelper.ToastMessage(this.clickListener.fragment.getActivity(), year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second);
        int t4;
        // A four-digit year keeps only its last two digits, so "2024" becomes 24; a year of any
        // other length is parsed whole.
        if (year.length() == 4) {
            t4 = StringUtils.toInt(year.substring(2, 4),0);
        }else {
            t4 = StringUtils.toInt(year,0);
        }

        // Each field is parsed with 0 as the toInt default and converted by Utils.decimaToHex
        // before it is placed in the frame. The array returned by crc16, not the raw array, is
        // what gets sent.
        byte[] re = Utils.crc16(new byte[]{(byte) 126, (byte) 126, (byte) 56, (byte) 0, (byte) 6,
                Utils.decimaToHex(t4),
                Utils.decimaToHex(StringUtils.toInt(month,0)),
                Utils.decimaToHex(StringUtils.toInt(day,0)), //day
                Utils.decimaToHex(StringUtils.toInt(hour,0)), //hour
                Utils.decimaToHex(StringUtils.toInt(minute,0)), //minute
                Utils.decimaToHex(StringUtils.toInt(second,0)),});

        this.clickListener.fragment.sendBleMsg(re);
    }
}
