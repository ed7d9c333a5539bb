package com.norrefen.bluetooth.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.norrefen.bluetooth.service.reveicer.Alarms;

/**
 * Keeps the background upload going: AutoSyncService broadcasts
 * "com.norrefen.service.reciver.StartReceiver" when it is destroyed, WatchBroadcastReveicer then
 * starts this service, and it schedules AutoSyncService's next run (Alarms, replacing any run
 * already scheduled) and stops. It does not start AutoSyncService at once, which would make
 * AutoSyncService's own end start it again without pause.
 */
public class BLEWatcherService extends Service {
    private static final String TAG = "BLEWatcherService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand(): scheduling the next auto sync");
        Alarms.scheduleRegularSync(this, Alarms.Alarms_TYPE.AutoUpload);
        // stopSelf(startId) keeps the service alive if a newer start arrived meanwhile. That start
        // schedules and stops in turn.
        stopSelf(startId);
        // Not restarted if killed, since the scheduled alarm brings the next run.
        return START_NOT_STICKY;
    }
}
