package com.norrefen.bluetooth.database;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.norrefen.bluetooth.bean.GpsBean;

/**
 * Location fixes of machines, kept locally.
 */
public class GpsDB {

    private static final String TAG = "GpsDB";

    private GpsDB() {
    }

    /**
     * Inserts the fix as a new row. Returns false when the bean is null or the insert fails.
     */
    public static boolean save(Context context, GpsBean bean) {
        // A null bean gives false without opening the database.
        if (bean == null) {
            return false;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("machine_id", bean.getMachine_id());
            values.put("address", bean.getAddress());
            values.put("latitude", bean.getLatitude());
            values.put("longitude", bean.getLongitude());
            values.put("date", bean.getDate());
            // insert returns -1 on failure rather than throwing; the catch covers errors thrown
            // while opening the database.
            return DBHelper.getInstance(context).getWritableDatabase()
                    .insert(DBHelper.TABLE_GPS, null, values) != -1;
        } catch (Exception e) {
            Log.e(TAG, "save failed", e);
            return false;
        }
    }
}
