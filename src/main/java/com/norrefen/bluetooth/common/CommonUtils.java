package com.norrefen.bluetooth.common;

import android.content.Context;
import android.os.SystemClock;

/**
 * 通用工具类
 */
public class CommonUtils {

    /**
     * Two calls closer together than this count as one.
     */
    private static final long FAST_CLICK_INTERVAL = 1000;

    private static long lastClickTime;

    private CommonUtils() {
    }

    /**
     * 当前版本名 (versionName), or "" when it cannot be read.
     */
    public static String getCurrentVersion(Context context) {
        return StringUtils.getCurrentVersion(context);
    }

    /**
     * 防止重复点击：true when the previous call was less than a second ago. Every call counts as
     * a click.
     */
    public static synchronized boolean isFastDoubleClick() {
        // Time since boot, so changing the wall clock cannot affect the result.
        long now = SystemClock.elapsedRealtime();
        long interval = now - lastClickTime;
        lastClickTime = now;
        // On the first call lastClickTime is 0, so the interval is the uptime and the result is
        // false.
        return interval >= 0 && interval < FAST_CLICK_INTERVAL;
    }
}
