package com.norrefen.bluetooth.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.norrefen.bluetooth.common.ble.BleGlobalKit;
import com.norrefen.bluetooth.service.reveicer.Consts;
import com.norrefen.bluetooth.ui.PopDialogActivity;

/**
 * Watches the splicer while a firmware upgrade is pending (UpgradeFirmwareTask starts it): once the
 * machine has dropped the connection and is connected again, PopDialogActivity asks whether to
 * continue the upgrade. It checks every CHECK_INTERVAL_MS, at most the intent extra
 * Consts.KEY_BLEWATCHER_NUM_RETRIES times (DEFAULT_NUM_RETRIES when absent), then stops by itself.
 * PopDialogActivity stops it too.
 */
public class Ble_WatcherService extends Service {
    private static final String TAG = "Ble_WatcherService";

    static final long CHECK_INTERVAL_MS = 2000L;
    static final int DEFAULT_NUM_RETRIES = 60;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int numRetries;
    /** Set once a check saw no connection: only a connection after that is a reconnection. */
    private boolean wasDisconnected;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            boolean connected = isConnected();
            Log.i(TAG, "connected: " + connected + ", retries left: " + numRetries);
            if (!connected) {
                wasDisconnected = true;
            } else if (wasDisconnected) {
                Intent intent = new Intent(Ble_WatcherService.this, PopDialogActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Returns without reposting, so the dialog is opened only once per start.
                stopSelf();
                return;
            }
            // Post-decrement: N retries give N + 1 checks. For example, 60 gives 61 checks over
            // about 120 s. Zero or a negative extra means a single check.
            if (numRetries-- > 0) {
                handler.postDelayed(this, CHECK_INTERVAL_MS);
            } else {
                stopSelf();
            }
        }
    };

    private static boolean isConnected() {
        try {
            return BleManager.getInstance().isConnected(BleGlobalKit.getInstance().getBleDevice());
        } catch (NullPointerException e) {
            // getBleDevice throws while no device is set: not connected.
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        numRetries = intent == null ? DEFAULT_NUM_RETRIES
                : intent.getIntExtra(Consts.KEY_BLEWATCHER_NUM_RETRIES, DEFAULT_NUM_RETRIES);
        // A repeated start begins afresh, so a drop seen earlier must be seen again.
        wasDisconnected = false;
        // Dropping a pending check keeps a repeated start from running two checking loops at once.
        handler.removeCallbacks(check);
        handler.post(check);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Otherwise a pending check would still run after the service is gone and could open the
        // dialog.
        handler.removeCallbacks(check);
        super.onDestroy();
    }
}
