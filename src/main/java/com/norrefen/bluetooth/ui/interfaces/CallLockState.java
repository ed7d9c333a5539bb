/*
 * Callback receiving a lock flag with a text view and image view.
 */
package com.norrefen.bluetooth.ui.interfaces;

import android.widget.ImageView;
import android.widget.TextView;

public interface CallLockState {

    void onClickListener(boolean isLock, TextView textShow, ImageView imgFg);
}
