/*
 * Checks the machine code typed into the fifth setting bar. If it passes, submits it to the server
 * through Net.machineAdd, and Fiber_factory_menu_backup20210625$24$1 handles the reply.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.util.Log;
import android.view.View;

import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.Net;

class Fiber_factory_menu_backup20210625$24 implements View.OnClickListener {
    final Fiber_factory_menu_backup20210625 fragment;

    Fiber_factory_menu_backup20210625$24(Fiber_factory_menu_backup20210625 menuFragment) {
        fragment = menuFragment;
    }

    @Override
    public void onClick(View v) {
        String machine_id = fragment.mSetBarView_5.getEditTextValue().toUpperCase();
        Log.e(Fiber_factory_menu_backup20210625.TAG, "getFusionlist machine_id: " + machine_id);
        String[] parts = machine_id.split(":");
        // The code needs a colon, and its second colon-separated part must be exactly 12
        // characters. For example, "AB:123456789ABC" passes, while "AB:123" or "123456789ABC" show
        // the length-error toast and return.
        if (parts.length < 2 || parts[1].length() != 12) {
            UIHelper.ToastMessage(fragment.getActivity(), "熔接机编码长度不正确", 0);
            return;
        }
        HTTPRequest request = Net.machineAdd(fragment.getActivity().getApplicationContext(), machine_id,
                new Fiber_factory_menu_backup20210625$24$1(this, machine_id));
        // The built request is handed to fragment.appManager.
        fragment.appManager.addHTTPRequest(request);
    }
}
