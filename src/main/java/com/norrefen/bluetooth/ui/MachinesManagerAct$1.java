package com.norrefen.bluetooth.ui;

import android.util.Log;

import com.norrefen.bluetooth.netwok.ABSTaskListener;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.bean.JSONBase;

/**
 * Result callback for the machine list request. It carries the page and loadType the request was
 * made with.
 */
class MachinesManagerAct$1 extends ABSTaskListener {
    final MachinesManagerAct activity;
    final int page;
    final int loadType;

    MachinesManagerAct$1(MachinesManagerAct activity, int i, int i2) {
        this.activity = activity;
        this.page = i;
        this.loadType = i2;
    }

    public void onTaskFinished(HTTPRequest request, boolean isOk, String result, String json, String msg, JSONBase<String> content) {
        Log.e(activity.TAG, "request: " + request);
        Log.e(activity.TAG, "response: " + content);
        Log.e(activity.TAG, "isok: " + isOk);
        // The spinner is stopped before parsing, so it also stops when parsing throws.
        activity.refresh.setRefreshing(false);
        activity.parseRawJsonDatas(isOk, json, page, loadType, msg);
    }
}
