package com.norrefen.bluetooth.ui;

import android.view.View;

import com.fancy.recycler_plugin.swipe.SwipeLayout;

/**
 * Confirm action for the unbind dialog. It starts the unbind for the row captured when the swipe
 * was made.
 */
class MachinesManagerAct$4 implements View.OnClickListener {
     final MachinesManagerAct activity;
     final int position;
     final SwipeLayout layout;
    MachinesManagerAct$4( MachinesManagerAct activity, int i, SwipeLayout swipeLayout) {
        this.activity = activity;
        this.position = i;
        this.layout = swipeLayout;
    }

    public void onClick(View v) {
        activity.removeBinding(position, layout);
    }
}
