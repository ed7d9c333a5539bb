/*
 * Opens a date-time picker when clicked; the chosen value goes to the listener that sends it to
 * the device.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.view.View;

import com.norrefen.bluetooth.ui.widget.picker.DateTimePicker;

class Fiber_factory_menu$55 implements View.OnClickListener {
    final Fiber_factory_menu fragment;

    Fiber_factory_menu$55(Fiber_factory_menu fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DateTimePicker picker = new DateTimePicker(this.fragment.getActivity(), 3);
        // Bounds the picker to a range whose start year is 2017 and whose end year is 2099.
        picker.setDateRangeStart(2017, 1, 1);
        picker.setDateRangeEnd(2099, 11, 11);
        picker.setOnDateTimePickListener(new Fiber_factory_menu$55$1(this));
        picker.show();
    }
}
