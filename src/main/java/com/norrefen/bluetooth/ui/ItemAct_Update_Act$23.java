/*
 * Handler that applies upgrade progress carried in message.obj as a boxed Float. It updates the
 * flicker bar and the notification, and clears the static upgrade flag when currentFrame is the
 * last frame index.
 */
package com.norrefen.bluetooth.ui;

import android.os.Handler;
import android.os.Message;

import com.norrefen.bluetooth.ui.task.BleUpgradeUtils;

class ItemAct_Update_Act$23 extends Handler {
    final ItemAct_Update_Act activity;

     ItemAct_Update_Act$23(ItemAct_Update_Act activity) {
        this.activity = activity;
    }

    @Override public void handleMessage(Message message) {
        super.handleMessage(message);
        try {
            // A null or non-Float obj throws here, and the catch below only prints the stack
            // trace.
            float result = (float) message.obj;
            activity.mFlikerbar.setProgress(result);
            int totalSize = BleUpgradeUtils.getInstance().getTotalSize();
            // For example, with a total size of 100 frames, the last index is 99.
            if (activity.currentFrame == totalSize - 1) {//当前标记为最后一包时 表示 结束
                ItemAct_Update_Act.isUpgradeFlag = false;
            }
            activity.showNotifyProgress(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
