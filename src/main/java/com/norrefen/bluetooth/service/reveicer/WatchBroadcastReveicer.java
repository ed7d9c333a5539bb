/*
 * Starts BLEWatcherService on every broadcast this receiver gets, whatever the intent's action or
 * extras.
 */
package com.norrefen.bluetooth.service.reveicer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrefen.bluetooth.service.BLEWatcherService;

public class WatchBroadcastReveicer extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, BLEWatcherService.class));
    }
}
