/*
 * Vibrates the device for 50 milliseconds through the system vibrator service, skipping devices
 * that report no vibrator.
 */
package com.norrefen.bluetooth.common;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtils {

    public static void vibrator(Context mContext){
        //震动优化
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(50);
        }
    }
}
