package com.norrefen.bluetooth.ui;

import android.util.Log;

import com.norrefen.bluetooth.netwok.ABSTaskListener;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.bean.JSONBase;

/**
 * Callback for the device-list request. It stops the refresh spinner before parsing, so the
 * spinner is cleared even when parsing returns early.
 */
class mmBindingDeviceAct$2 extends ABSTaskListener
{
    final mmBindingDeviceAct activity;
    final int lvTab1SumData;
    final int type;

    mmBindingDeviceAct$2(mmBindingDeviceAct activity, int lvTab1SumData, int type)
    {
        super();
        this.activity = activity;
        this.lvTab1SumData = lvTab1SumData;
        this.type = type;
    }

    @Override
    public void onTaskFinished(HTTPRequest request, boolean isok, String code, String json, String msg, JSONBase<String> response)
    {
        Log.e(activity.TAG, (new StringBuilder()).append("request: ").append(request).toString());
        Log.e(activity.TAG, (new StringBuilder()).append("response: ").append(response).toString());
        Log.e(activity.TAG, (new StringBuilder()).append("isok: ").append(isok).toString());
        activity.refresh.setRefreshing(false);
        activity.parseRawJsonDatas(isok, json, lvTab1SumData, type, msg);
    }
}
