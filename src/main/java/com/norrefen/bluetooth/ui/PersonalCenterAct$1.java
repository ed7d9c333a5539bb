package com.norrefen.bluetooth.ui;

import android.view.View;

/**
 * Exit button handler; opens the logout confirmation.
 */
class PersonalCenterAct$1 implements View.OnClickListener {
     final PersonalCenterAct activity;
    PersonalCenterAct$1( PersonalCenterAct activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.onExitButtonClicked();
    }
}
