/*
 * Opens a date-time picker when its view is clicked and hands the chosen value to
 * Fiber_factory_menu_backup20210625$27$1, which sends it to the device.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.view.View;

import com.norrefen.bluetooth.ui.widget.picker.DateTimePicker;

class Fiber_factory_menu_backup20210625$27 implements View.OnClickListener {
    final Fiber_factory_menu_backup20210625 fragment;

    Fiber_factory_menu_backup20210625$27(Fiber_factory_menu_backup20210625 menuFragment) {
        fragment = menuFragment;
    }

    @Override
    public void onClick(View v) {
        DateTimePicker picker = new DateTimePicker(fragment.getActivity(), 3);
        picker.setDateRangeStart(2017, 1, 1);//限定年份范围
        picker.setDateRangeEnd(2099, 11, 11);
        // The listener is set before show(), so the first pick is already delivered.
        picker.setOnDateTimePickListener(new Fiber_factory_menu_backup20210625$27$1(this));
        picker.show();
    }
}
