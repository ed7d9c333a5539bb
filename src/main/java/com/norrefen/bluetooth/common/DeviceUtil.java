package com.norrefen.bluetooth.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * 设备信息工具类
 */
public class DeviceUtil {

    public static final String NETWORK_NONE = "NONE";
    public static final String NETWORK_WIFI = "WIFI";
    public static final String NETWORK_MOBILE = "MOBILE";

    private DeviceUtil() {
    }

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 手机厂商
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 系统版本号
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 设备标识：the IMEI when the system gives it to the app, otherwise the ANDROID_ID, otherwise
     * Build.UNKNOWN. Never "" or null.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImeiId(Context context) {
        String id = null;
        try {
            // Without the phone-state permission these calls throw SecurityException, which the
            // catch turns into a fallback to ANDROID_ID.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // getImei exists only from API 26; older systems offer only getDeviceId.
                id = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            }
        } catch (Exception e) {
            // Android Q 起普通应用无权读取 IMEI
            id = null;
        }
        // Blank counts as missing too, so a blank IMEI also falls back.
        if (StringUtils.isEmpty(id)) {
            try {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                id = null;
            }
        }
        // Build.UNKNOWN is the text "unknown", so every device without an id returns the same
        // value.
        return StringUtils.isEmpty(id) ? Build.UNKNOWN : id;
    }

    /**
     * 屏幕宽度 (px)
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 屏幕高度 (px)
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 网络状态："WIFI", "MOBILE", the type name of another connected network, or "NONE".
     */
    public static String getNetworkState(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no network at all, getActiveNetworkInfo returns null.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return NETWORK_NONE;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_WIFI;
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return NETWORK_MOBILE;
            }
            // Any other connected type returns its system name, so callers must not assume only
            // the three constants.
            return info.getTypeName();
        } catch (Exception e) {
            // Any failure, such as a missing network-state permission, reads as no network.
            return NETWORK_NONE;
        }
    }

    /**
     * 当前版本名 (versionName), or "" when it cannot be read.
     */
    public static String getCurrentVersion(Context context) {
        return StringUtils.getCurrentVersion(context);
    }

    /**
     * 系统语言：for Chinese the country code ("CN", "TW", "HK", "MO"; "zh" when there is none), for
     * any other language its code ("es", "ru", "in"…), which the caller maps to the app language.
     */
    public static String getLanguage(Context context) {
        Locale locale;
        // From API 24 the configuration holds a list of locales; the first is the preferred one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        // Java returns the old codes for a few languages ("in" for Indonesian, "iw" for Hebrew).
        String language = locale.getLanguage();
        // Examples: zh_TW gives "TW", a bare zh gives "zh", and es_MX gives "es".
        if ("zh".equalsIgnoreCase(language)) {
            String country = locale.getCountry();
            return StringUtils.isEmpty(country) ? language : country;
        }
        return language;
    }
}
