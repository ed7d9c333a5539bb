/*
 * Answers whether the device has a location provider switched on, by asking the system
 * LocationManager.
 */
package com.norrefen.bluetooth.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * 定位开关
 */
public class GpsUtil {

    private GpsUtil() {
    }

    /**
     * 定位是否打开：true when the GPS or the network location provider is enabled.
     */
    public static boolean isOPen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing service, like any exception from the provider checks below, gives false
        // instead of an error.
        if (lm == null) {
            return false;
        }
        try {
            return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            return false;
        }
    }
}
