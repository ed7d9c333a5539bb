package com.norrefen.bluetooth.service.reveicer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.norrefen.bluetooth.service.AutoSyncService;

/**
 * Schedules the next background run of a job with AlarmManager.
 */
public class Alarms {

    /** Retries AutoSyncService makes after a failed upload in one run. */
    static final int NUM_AUTO_SYNC_RETRIES = 2;

    public enum Alarms_TYPE {
        /** Upload records not yet uploaded (AutoSyncService). */
        AutoUpload
    }

    private Alarms() {
    }

    /**
     * Starts the job of the given type again after its interval from PrefStore, replacing any run
     * already scheduled. Does nothing while auto sync is disabled.
     */
    public static void scheduleRegularSync(Context context, Alarms_TYPE type) {
        if (type == Alarms_TYPE.AutoUpload) {
            if (!PrefStore.isAutoSyncEnabled(context)) {
                Log.i(Consts.TAG, "auto sync disabled, nothing scheduled");
                return;
            }
            // 1000L keeps the product in long, so a large seconds value does not wrap as int
            // arithmetic would. For example, 900 s gives 900000 ms.
            long delayMillis = PrefStore.getAutoRegularTimeoutSeconds(context) * 1000L;
            Intent intent = new Intent(context, AutoSyncService.class);
            intent.putExtra(Consts.AUTO_SYNC_NUM_RETRIES, NUM_AUTO_SYNC_RETRIES);
            intent.putExtra(Consts.AUTO_SYSN_MESSAGES, false);
            schedule(context, intent, delayMillis);
        }
    }

    private static void schedule(Context context, Intent intent, long delayMillis) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android 12 a PendingIntent must state its mutability. The flag exists only from
            // API 23, hence the check.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The same request code and intent on every call give the same PendingIntent, so set()
        // replaces the pending alarm instead of adding one. FLAG_UPDATE_CURRENT carries over the
        // new extras.
        PendingIntent operation = PendingIntent.getService(context, 0, intent, flags);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long triggerAt = System.currentTimeMillis() + delayMillis;
        // Uses wall-clock time and wakes the device. From API 19 set() is inexact, so the run may
        // come later than triggerAt.
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, operation);
        Log.i(Consts.TAG, "next run of " + intent.getComponent() + " in " + delayMillis + " ms");
    }
}
