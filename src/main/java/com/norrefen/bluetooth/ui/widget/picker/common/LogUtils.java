package com.norrefen.bluetooth.ui.widget.picker.common;

import android.util.Log;

/**
 * Log shortcuts with one fixed tag.
 */
public class LogUtils {
	/**
	 * Every message is logged under this one tag, at info or error level.
	 */
	private static final String TAG = "LogUtils";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
