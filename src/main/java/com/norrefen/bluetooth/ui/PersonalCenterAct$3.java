package com.norrefen.bluetooth.ui;

import android.view.View;

/**
 * Cancel action for the logout dialog. It has no handler code of its own.
 */
class PersonalCenterAct$3 implements View.OnClickListener {
     final PersonalCenterAct activity;
    PersonalCenterAct$3( PersonalCenterAct activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
    }
}
