/*
 * Range seek bar listener that labels the bar with its lower value as a percentage while the bar
 * moves; the touch-up callback does nothing.
 */
package com.norrefen.bluetooth.ui.fragment;

import com.norrefen.bluetooth.ui.widget.seekbar.RangeSeekBar;
import com.norrefen.bluetooth.ui.widget.seekbar.RangeSeekBar.OnRangeChangedListener;

/**
 * 范围 seekbar listener
 */
class Fiber_func_parm$6 implements OnRangeChangedListener {
    final Fiber_func_parm fragment;

    Fiber_func_parm$6(Fiber_func_parm fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {

        // min is truncated by the cast, not rounded, so 42.9 shows as "42%"; max is never shown.
        this.fragment.mRangeSeekBar.setProgressDescription(((int) min) + "%");
    }

    @Override
    public void onRangeChangedTouchUpEvent(RangeSeekBar raw, float min, float max, boolean isFromUser) {

    }
}
