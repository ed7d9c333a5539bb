/*
 * Reads settings from the app's default SharedPreferences and returns a fixed default when a key
 * is absent. Each accessor fetches the preferences afresh, so calls need no setup or order. Two
 * checks test only whether a date key exists.
 */
package com.norrefen.bluetooth.service.reveicer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefStore {

    static int getUpdateOnlineTimeoutSeconds(final Context context) {
        // Returns 5 seconds when this key has never been stored.
        return getSharedPreferences(context).getInt("PREF_UpateOnline_REGULAR_TIMEOUT_SECONDS", 5);
    }

    static boolean isAutoSyncEnabled(final Context context) {
        return getSharedPreferences(context).getBoolean("enable_auto_sync", true);
    }

    static int getAutoRegularTimeoutSeconds(final Context context) {
        // Returns 2 * 60 = 120 seconds when nothing is stored.
        return getSharedPreferences(context).getInt("pref_auto_regular_timeout_seconds", 2 * 60);
    }

    private static SharedPreferences getSharedPreferences(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isLoginUsernameSet(final Context context) {
        return true;
    }

    public static boolean isAutoSync(Context context) {
        // Stays true until any value is saved under this key, and the stored value itself is never
        // read.
        return !PreferenceManager.getDefaultSharedPreferences(context)
                .contains("auto_pref_max_synced_date");
    }

    public static boolean isFirstSync(Context context) {
        // The same presence test as above, on a different key.
        return !PreferenceManager.getDefaultSharedPreferences(context)
                .contains("max_synced_date");
    }

}
