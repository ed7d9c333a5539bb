package com.norrefen.bluetooth.ui;

import android.util.Log;

import com.fancy.recycler_plugin.swipe.SwipeLayout;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.UIHelper;
import com.norrefen.bluetooth.netwok.ABSTaskListener;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.bean.JSONBase;

/**
 * Unbind result callback. On success it drops the row at the captured position and closes its
 * swipe layout.
 */
class MachinesManagerAct$5 extends ABSTaskListener {
    final MachinesManagerAct activity;
    final int position;
    final SwipeLayout layout;

    MachinesManagerAct$5(MachinesManagerAct activity, int i, SwipeLayout swipeLayout) {
        this.activity = activity;
        this.position = i;
        this.layout = swipeLayout;
    }

    public void onTaskFinished(HTTPRequest request, boolean isOk, String result, String json, String msg, JSONBase<String> content) {
        Log.e(activity.TAG, "request: " + request);
        Log.e(activity.TAG, "response: " + content);
        if (isOk) {
            try {
                // If the list changed since the swipe, this removes whatever row is now at that
                // index, or throws and is caught.
                activity.lvData.remove(position);
                activity.mTaskRecyclerViewAdapter.notifyDataSetChanged();
                activity.plugin.deleteSwipe(layout);
                // Tells the lock screen to reload, since that machine is no longer bound.
                Intellect_lock_Act.refreshIntellectAct();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // On a failed request only a toast is shown, and the row stays in place.
            UIHelper.ToastMessage(activity.mContext, activity.getString(R.string.binding_failed));
        }
    }
}
