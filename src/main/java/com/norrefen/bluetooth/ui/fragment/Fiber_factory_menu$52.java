/*
 * Checks the typed machine code and, if its form passes, queues an HTTP request that registers it
 * with the server; otherwise it shows a toast.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.util.Log;
import android.view.View;

import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.netwok.Net;

class Fiber_factory_menu$52 implements View.OnClickListener {
    final Fiber_factory_menu fragment;

    Fiber_factory_menu$52(Fiber_factory_menu fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String machine_id = this.fragment.mSetBarView_5.getEditTextValue().toUpperCase();
        Log.e(Fiber_factory_menu.TAG, "getFusionlist machine_id: " + machine_id);
        String[] parts = machine_id.split(":");
        // The code needs a colon and exactly 12 characters after the first one: "AB:0123456789AB"
        // passes, while "AB:123" and "AB" fail. Any later colon-separated parts are not checked.
        if (parts.length > 1 && parts[1].length() == 12) {
            this.fragment.requestManager.addHTTPRequest(Net.machineAdd(this.fragment.getActivity().getApplicationContext(), machine_id, new Fiber_factory_menu$52$1(this, machine_id)));
            return;
        }
        UIHelper.ToastMessage(this.fragment.getActivity(), "熔接机编码长度不正确", 0);
    }
}
