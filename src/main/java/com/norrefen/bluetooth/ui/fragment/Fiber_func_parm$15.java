/*
 * Item-click listener for the button grid that ignores which button and position were clicked, so
 * a tap on any grid item leads to the fragment's autoSave.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.widget.Button;

import com.norrefen.bluetooth.ui.adapter.BtnGridAdapter$MyOnItemClickListener;

/**
 * btn grid 点击事件
 */
class Fiber_func_parm$15 implements BtnGridAdapter$MyOnItemClickListener {
    final Fiber_func_parm fragment;

    Fiber_func_parm$15(Fiber_func_parm fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(Button button, int position) {
        this.fragment.autoSave();
    }
}
