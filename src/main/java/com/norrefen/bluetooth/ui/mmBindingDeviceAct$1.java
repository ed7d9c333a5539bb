package com.norrefen.bluetooth.ui;

import android.support.annotation.IdRes;
import android.view.View;
import android.widget.RadioGroup;

import com.norrefen.bluetooth.app.nag.R;

/**
 * Shows lock_set_layout only for the third option and hides it for the first two. Any other id
 * leaves it as it is.
 */
class mmBindingDeviceAct$1 implements RadioGroup.OnCheckedChangeListener {
   final mmBindingDeviceAct activity;

   mmBindingDeviceAct$1(final mmBindingDeviceAct activity) {
      this.activity = activity;
   }

   @Override
   public void onCheckedChanged(final RadioGroup radioGroup, @IdRes final int checkedId) {
      switch (checkedId) {
         case R.id.radioButton_modle_1:
         case R.id.radioButton_modle_2:
            this.activity.findViewById(R.id.lock_set_layout).setVisibility(View.GONE);
            break;
         case R.id.radioButton_modle_3:
            this.activity.findViewById(R.id.lock_set_layout).setVisibility(View.VISIBLE);
            break;
      }
   }
}
