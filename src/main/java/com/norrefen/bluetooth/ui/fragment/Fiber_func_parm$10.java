/*
 * Listener that shows the fragment's chooseTimeLayout while the button is checked and hides it
 * when unchecked.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.view.View;
import android.widget.CompoundButton;

// 手动选择时间的监听
class Fiber_func_parm$10 implements CompoundButton.OnCheckedChangeListener {
    final Fiber_func_parm fragment;

    Fiber_func_parm$10(Fiber_func_parm fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.fragment.chooseTimeLayout.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden layout takes up no space.
            this.fragment.chooseTimeLayout.setVisibility(View.GONE);
        }
    }
}
