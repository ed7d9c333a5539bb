/*
 * Provides static helpers that cancel and post notifications by integer id and register
 * notification channels. Every helper goes through one cached NotificationManager, which is
 * fetched from the application context on first use. So AppContext.getContext() must return a
 * usable context before the first call. The progress overload builds a notification with a bar on
 * a scale of 0 to 100.
 */
package com.norrefen.bluetooth.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.app.nag.R;

public class NotifyUtils {
    private static NotificationManager manager;

    public static void Cancel(int notify) {
        getManager().cancel(notify);
    }

    /**
     * NotificationChannel only exists from API 26, so callers must check the SDK level before
     * calling. On those versions the channel has to exist before anything is posted to its id.
     */
    @TargetApi(26)
    public static void CreateNotificationChannel(String channelId, String name, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, name, importance);
        channel.setShowBadge(true);
        getManager().createNotificationChannel(channel);
    }

    public static void ShowNotify(int notify, Notification notification) {
        getManager().notify(notify, notification);
    }

    /**
     * value is used both as the progress out of 100 and as the badge number, so 40 shows a bar at
     * 40% and the number 40. Posting again with the same notify id replaces the earlier
     * notification in place.
     */
    public static void ShowNotify(int notify, String channelId, String title, String message, int value) {
        Notification notification = new NotificationCompat.Builder(AppContext.getContext(), channelId)
                .setContentTitle(title)
                .setContentText(message)
                .setProgress(100, value, false)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_launcher)
                .setNumber(value)
                .setLargeIcon(BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.ic_launcher))
                .setAutoCancel(true)
                .build();
        getManager().notify(notify, notification);
    }

    private static NotificationManager getManager() {
        // The manager is fetched once and cached in the static field. Later calls reuse it.
        if (manager == null) {
            manager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }
}
