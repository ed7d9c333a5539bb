/*
 * Click handler that opens a DateTimePicker on the fragment's activity, limited to dates from
 * 2017-1-1 through 2099-11-11, and sends the picked value to the fragment.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.view.View;

import com.norrefen.bluetooth.ui.widget.picker.DateTimePicker;

// 设备时间设置
class Fiber_func_parm$18 implements View.OnClickListener {
    final Fiber_func_parm fragment;

    Fiber_func_parm$18(Fiber_func_parm fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DateTimePicker picker = new DateTimePicker(this.fragment.getActivity(), 3);
        picker.setDateRangeStart(2017, 1, 1);
        picker.setDateRangeEnd(2099, 11, 11);
        // The listener gets this handler rather than the fragment and reaches the fragment through
        // its field.
        picker.setOnDateTimePickListener(new Fiber_func_parm$18$1(this));
        picker.show();
    }
}
