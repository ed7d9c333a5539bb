/*
 * Handles the unlock-info reply. After closing the progress dialog and logging, it reads five
 * string fields from the JSON body, builds a BindingDevice from them, and then sends a byte array
 * through the fragment's sendBleMsg.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.util.Log;

import com.norrefen.bluetooth.bean.BindingDevice;
import com.norrefen.bluetooth.netwok.ABSTaskListener;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.bean.JSONBase;
import com.norrefen.bluetooth.ui.widget.CustomProgressDialog;

import org.json.JSONObject;

class Fiber_factory_menu_backup20210625$4 extends ABSTaskListener {
    final Fiber_factory_menu_backup20210625 fragment;

    Fiber_factory_menu_backup20210625$4(Fiber_factory_menu_backup20210625 menuFragment) {
        fragment = menuFragment;
    }

    @Override
    public void onTaskFinished(HTTPRequest request, boolean isOk, String status, String data, String request_url, JSONBase<String> response) {
        CustomProgressDialog.finish();
        Log.e(Fiber_factory_menu_backup20210625.TAG, "request: " + request);
        Log.e(Fiber_factory_menu_backup20210625.TAG, "response: " + response);
        Log.e(Fiber_factory_menu_backup20210625.TAG, "isok: " + isOk);
        // Parsing runs whatever isOk says. A body that is not a JSON object, or any missing key,
        // makes JSONObject throw; the exception is printed, and sendBleMsg is then skipped.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String unlock_start = jsonObject.getString("unlock_start");
            String unlock_end = jsonObject.getString("unlock_end");
            String unlock_cnts = jsonObject.getString("unlock_cnts");
            String machine_id = jsonObject.getString("machine_id");
            String is_write = jsonObject.getString("is_write");
            // An empty string and false fill the remaining BindingDevice arguments, and the new
            // instance is not kept in any variable or field.
            new BindingDevice(unlock_start, unlock_end, unlock_cnts, "", machine_id, is_write, false);
            byte[] bs = new byte[]{};
            // bs is still the empty array created just above when it is sent.
            fragment.sendBleMsg(bs);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
