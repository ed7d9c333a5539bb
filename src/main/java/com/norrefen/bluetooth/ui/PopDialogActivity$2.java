package com.norrefen.bluetooth.ui;

import android.view.View;

/**
 * Forwards a negative-button click to the caller's listener unchanged.
 */
class PopDialogActivity$2 implements View.OnClickListener {
     final PopDialogActivity activity;
    final View.OnClickListener listener;

    PopDialogActivity$2(PopDialogActivity activity, View.OnClickListener onClickListener) {
        this.activity = activity;
        this.listener = onClickListener;
    }

    public void onClick(View v) {
        this.listener.onClick(v);
    }
}
