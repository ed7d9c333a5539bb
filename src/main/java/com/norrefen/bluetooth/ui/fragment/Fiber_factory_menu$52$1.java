/*
 * Receives the reply to the machine-add request, closes the progress dialog and reports the
 * outcome in a toast.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.util.Log;

import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.netwok.ABSTaskListener;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.bean.JSONBase;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;

class Fiber_factory_menu$52$1 extends ABSTaskListener {
    final Fiber_factory_menu$52 clickListener;
    /**
     * Captured when the request is made, so the success toast names the code that was submitted
     * even if the field has been edited since.
     */
    final String machine_id;

    Fiber_factory_menu$52$1(Fiber_factory_menu$52 clickListener, String str) {
        this.clickListener = clickListener;
        this.machine_id = str;
    }

    @Override
    public void onTaskFinished(HTTPRequest request, boolean isOk, String httpStatus, String data, String url, JSONBase<String> json) {
        // Closed before anything else, so the dialog goes away whether or not the request
        // succeeded.
        CustomProgressDialog.finish();
        Log.e(Fiber_factory_menu.TAG, "getFusionlist response: " + json);
        Log.e(Fiber_factory_menu.TAG, "data: " + data);
        Log.e(Fiber_factory_menu.TAG, "status: " + httpStatus);
        Log.e(Fiber_factory_menu.TAG, "request: " + request);
        Log.e(Fiber_factory_menu.TAG, "data: " + data);
        if (isOk) {
            try {
                // Only code "0" counts as success; other codes return silently, and an exception
                // while reading the reply is only printed.
                if (json.getCode().equalsIgnoreCase("0")) {
                    UIHelper.ToastMessage(this.clickListener.fragment.getActivity(), this.machine_id + " 已添加到服务器", 1);
                    return;
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        UIHelper.ToastMessage(this.clickListener.fragment.getActivity(), json.getMsg(), 0);
    }
}
