/*
 * Handles the reply to an HTTP request made by the fragment. It closes the progress dialog, logs
 * the request, response and success flag, and on success calls get_unlock_info on the fragment.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.util.Log;

import com.norrefen.bluetooth.netwok.ABSTaskListener;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.bean.JSONBase;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;

class Fiber_factory_menu_backup20210625$3 extends ABSTaskListener {
    final Fiber_factory_menu_backup20210625 fragment;

    Fiber_factory_menu_backup20210625$3(Fiber_factory_menu_backup20210625 menuFragment) {
        fragment = menuFragment;
    }

    @Override
    public void onTaskFinished(HTTPRequest request, boolean isOk, String status, String data, String request_url, JSONBase<String> response) {
        CustomProgressDialog.finish();
        Log.e(Fiber_factory_menu_backup20210625.TAG, "request: " + request);
        Log.e(Fiber_factory_menu_backup20210625.TAG, "response: " + response);
        Log.e(Fiber_factory_menu_backup20210625.TAG, "isok: " + isOk);
        // A failed request only closes the dialog and logs; get_unlock_info is not started and no
        // message is shown.
        if (isOk) {
            fragment.get_unlock_info();
        }
    }
}
