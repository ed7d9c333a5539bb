/*
 * Switch listener that stores the checked state under the boolean preference key isPlayVoice.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.widget.CompoundButton;

import com.norrefen.bluetooth.app.PreferenceUtil;

class Fiber_func_parm$13 implements CompoundButton.OnCheckedChangeListener {
    final Fiber_func_parm fragment;

    Fiber_func_parm$13(Fiber_func_parm fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // init is called with the fragment's context right before every commit.
        PreferenceUtil.init(this.fragment.mContext);
        PreferenceUtil.commitBoolean("isPlayVoice", isChecked);
    }
}
