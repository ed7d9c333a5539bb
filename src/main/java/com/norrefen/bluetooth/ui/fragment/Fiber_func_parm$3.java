/*
 * Action-sheet handler that maps the chosen item to a value, writes it into et_9, and then calls
 * autoSave.
 */
package com.norrefen.bluetooth.ui.fragment;

import android.util.Log;

import com.norrefen.bluetooth.ui.widget.dialog.ActionSheetDialog.OnSheetItemClickListener;

/**
 * sheet 选择点
 */
class Fiber_func_parm$3 implements OnSheetItemClickListener {
    final Fiber_func_parm fragment;

    Fiber_func_parm$3(Fiber_func_parm fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(int which) {
        Log.e("TAG", "which : " + which);
        // Items 1 to 4 map to 1, 2, 5 and 10, the order in which Fiber_func_parm$5 adds its min_1,
        // min_2, min_5 and min_10 items. For example, which 3 sets et_9 to "5". Any other which
        // leaves et_9 unchanged and skips autoSave.
        switch (which) {
            case 1:
                this.fragment.et_9.setText("1");
                this.fragment.autoSave();
                return;
            case 2:
                this.fragment.et_9.setText("2");
                this.fragment.autoSave();
                return;
            case 3:
                this.fragment.et_9.setText("5");
                this.fragment.autoSave();
                return;
            case 4:
                this.fragment.et_9.setText("10");
                this.fragment.autoSave();
                return;
            default:
                return;
        }
    }
}
