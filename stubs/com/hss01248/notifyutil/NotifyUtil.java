/**
 * Stand-in for hss01248's NotifyUtil (library not served by any registry): progress notifications
 * and posting of ready-made notifications over NotificationManager.
 */
package com.hss01248.notifyutil;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class NotifyUtil {

    /** Channel of the notifications built here (API 26+). */
    private static final String CHANNEL_ID = "notifyutil";

    private static Context context;
    private static NotificationManager manager;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A notification with a determinate progress bar; post it with show(). */
    public static ProgressBuilder buildProgress(int id, int smallIcon, CharSequence title,
                                                int progress, int max) {
        return new ProgressBuilder(id, smallIcon, title, progress, max);
    }

    /**
     * Posts a notification. On API 26+ a channel it names that does not exist yet is created
     * (named after its id), since the system drops notifications of unknown channels.
     */
    public static void notify(int id, Notification notification) {
        if (Build.VERSION.SDK_INT >= 26 && notification.getChannelId() != null) {
            ensureChannel(notification.getChannelId());
        }
        manager.notify(id, notification);
    }

    private static void ensureChannel(String channelId) {
        if (manager.getNotificationChannel(channelId) == null) {
            manager.createNotificationChannel(new NotificationChannel(channelId, channelId,
                    NotificationManager.IMPORTANCE_LOW));
        }
    }

    public static class ProgressBuilder {
        private final int id;
        private final NotificationCompat.Builder builder;

        ProgressBuilder(int id, int smallIcon, CharSequence title, int progress, int max) {
            this.id = id;
            int percent = max > 0 ? (int) (progress * 100L / max) : 0;
            builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(smallIcon)
                    .setContentTitle(title)
                    .setContentText(percent + "%")
                    .setProgress(max, progress, false)
                    .setOnlyAlertOnce(true)
                    .setOngoing(progress < max)
                    .setAutoCancel(progress >= max);
        }

        public void show() {
            NotifyUtil.notify(id, builder.build());
        }
    }
}
