/*
 * Takes the date and time chosen in the picker, shows it in a toast and sends it to the device,
 * one byte per field, with a CRC.
 */
package com.norrefen.bluetooth.ui.fragment;

import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.ui.widget.picker.DateTimePicker.OnYearMonthDayTimePickListener;

class Fiber_factory_menu$55$1 implements OnYearMonthDayTimePickListener {
    final Fiber_factory_menu$55 clickListener;

    Fiber_factory_menu$55$1(Fiber_factory_menu$55 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDateTimePicked(String year, String month, String day, String hour, String minute, String second) {
        UIHelper.ToastMessage(this.clickListener.fragment.getActivity(), year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second);
        // The device expects a two-digit year
        int yearDecima;
        // A four-digit year keeps its last two digits, so "2024" becomes 24; years of any other
        // length are parsed whole.
        if (year.length() == 4) {
            yearDecima = StringUtils.toInt(year.substring(2, 4), 0);
        } else {
            yearDecima = StringUtils.toInt(year, 0);
        }
        // Five fixed bytes lead, followed by year, month, day, hour, minute and second in that
        // order, each made into one byte by Utils.decimaToHex.
        this.clickListener.fragment.sendMsg(Utils.crc16(new byte[]{(byte) 126, (byte) 126, (byte) 56, (byte) 0, (byte) 6, Utils.decimaToHex(yearDecima), Utils.decimaToHex(StringUtils.toInt(month, 0)), Utils.decimaToHex(StringUtils.toInt(day, 0)), Utils.decimaToHex(StringUtils.toInt(hour, 0)), Utils.decimaToHex(StringUtils.toInt(minute, 0)), Utils.decimaToHex(StringUtils.toInt(second, 0))}));
    }
}
