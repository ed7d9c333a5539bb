/*
 * Receives the result of the machine-add HTTP request started by
 * Fiber_factory_menu_backup20210625$24. It closes the progress dialog, logs the reply, and shows a
 * toast for success or failure.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.util.Log;

import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.netwok.ABSTaskListener;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.bean.JSONBase;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;

class Fiber_factory_menu_backup20210625$24$1 extends ABSTaskListener {
    final Fiber_factory_menu_backup20210625$24 clickListener;
    /**
     * This is the upper-cased machine code that was submitted, kept only to build the success
     * toast.
     */
    final String machineId;

    Fiber_factory_menu_backup20210625$24$1(Fiber_factory_menu_backup20210625$24 listener, String s) {
        this.clickListener = listener;
        this.machineId = s;
    }

    @Override
    public void onTaskFinished(HTTPRequest request, boolean isOk, String status, String data, String request_url, JSONBase<String> response) {
        // The dialog is closed first, whatever the outcome, so a failed request does not leave it
        // on screen.
        CustomProgressDialog.finish();
        Log.e(Fiber_factory_menu_backup20210625.TAG, "getFusionlist response: " + response);
        Log.e(Fiber_factory_menu_backup20210625.TAG, "data: " + data);
        Log.e(Fiber_factory_menu_backup20210625.TAG, "status: " + status);
        Log.e(Fiber_factory_menu_backup20210625.TAG, "request: " + request);
        Log.e(Fiber_factory_menu_backup20210625.TAG, "data: " + data);
        if (isOk) {
            try {
                // A toast appears only when isOk is true and the code equals "0", ignoring case;
                // any other code shows nothing. An exception while reading the code, such as a
                // null code, is caught and only printed.
                if (response.getCode().equalsIgnoreCase("0")) {
                    UIHelper.ToastMessage(clickListener.fragment.getActivity(), machineId + " 已添加到服务器", 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // On failure the toast text is the server message taken from response.
            UIHelper.ToastMessage(clickListener.fragment.getActivity(), response.getMsg(), 0);
        }
    }
}
