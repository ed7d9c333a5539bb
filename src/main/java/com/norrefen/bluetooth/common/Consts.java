/*
 * Wraps Android Log calls behind the isDebug switch and tags each message with the simple class
 * name of the given Context. isDebug is a mutable static, so setting it to false at runtime
 * silences all three methods.
 */
package com.norrefen.bluetooth.common;

import android.content.Context;
import android.util.Log;

public final class Consts {
    //调试模式
    public static boolean isDebug = true;

    /**
     * A null context throws inside the try and is only printed. A null message is logged as the
     * text "null" through String.valueOf.
     */
    public static void DebugLogE(Context context, String message) {
        try {
            if(isDebug)
                Log.e(context.getClass().getSimpleName(), String.valueOf(message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void DebugLogI(Context context, String message) {
        try {
            if(isDebug)
                Log.i(context.getClass().getSimpleName(), String.valueOf(message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void DebugLogE(Context context, String key, String value) {
        try {
            if(isDebug)
                Log.e(context.getClass().getSimpleName(), "key: " + key + " value: " + value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
