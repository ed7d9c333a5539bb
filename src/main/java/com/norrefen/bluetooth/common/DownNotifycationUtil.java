package com.norrefen.bluetooth.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.norrefen.bluetooth.app.nag.R;

/**
 * 下载更新的通知栏进度
 * <p>
 * One notification shows the progress of the app download: created, updated with the percentage,
 * then finished, failed or cancelled.
 */
public class DownNotifycationUtil {

    private static final String CHANNEL_ID = "notify_id_download_update";

    private static DownNotifycationUtil instance;

    private final Context mContext;
    private final NotificationManager mManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Every show and cancel uses this one id, so each update replaces the notification instead of
     * adding another.
     */
    private int notifyId = 0x5D01;

    private DownNotifycationUtil(Context context) {
        // The application context is kept so the singleton does not hold an activity alive.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; below that the builder's channel id has no
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mManager != null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            // Silent, low-importance channel, so repeated progress updates make no sound.
            channel.setSound(null, null);
            mManager.createNotificationChannel(channel);
        }
    }

    /**
     * The first caller's context decides; contexts passed later are ignored.
     */
    public static synchronized DownNotifycationUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DownNotifycationUtil(context);
        }
        return instance;
    }

    /**
     * The id the notification is shown under (for a caller that keeps its own id).
     */
    public void setNotifyId(int notifyId) {
        // cancelNotification uses the current id. Changing it while a notification is shown leaves
        // the old one on screen.
        this.notifyId = notifyId;
    }

    /**
     * 开始下载：shows the notification with the given text and 0 %.
     */
    public void createDownNotification(String tickerText) {
        String text = StringUtils.isEmpty(tickerText) ? mContext.getString(R.string.update_download) : tickerText;
        // Ongoing, so the user cannot swipe it away mid-download. OnlyAlertOnce means only the
        // first notify alerts, not each percentage.
        mBuilder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(mContext.getString(R.string.app_name))
                .setContentText(text)
                .setTicker(text)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, false);
        notifyNow();
    }

    /**
     * 更新进度 (0–100)
     */
    public void updataNotifycation(int progress) {
        // Updating before create builds the default notification first, so mBuilder is never null
        // below. The finish and fail methods do the same.
        if (mBuilder == null) {
            createDownNotification(null);
        }
        // Clamped, so -5 shows 0 % and 130 shows 100 %.
        int p = Math.max(0, Math.min(100, progress));
        mBuilder.setProgress(100, p, false)
                .setContentInfo(p + "%");
        notifyNow();
    }

    /**
     * 下载完成：replaces the progress with the given texts. Empty texts keep what the notification
     * shows.
     *
     * @param title   title
     * @param content text
     * @param ticker  ticker text
     * @param info    short text at the side (e.g. the file)
     */
    public void finishNotification(String title, String content, String ticker, String info) {
        if (mBuilder == null) {
            createDownNotification(null);
        }
        // Progress (0, 0) removes the bar. Not ongoing plus auto-cancel lets a tap or swipe
        // dismiss it.
        mBuilder.setProgress(0, 0, false)
                .setOngoing(false)
                .setAutoCancel(true)
                .setContentInfo(StringUtils.isEmpty(info) ? "100%" : info);
        if (StringUtils.isNotEmpty(title)) {
            mBuilder.setContentTitle(title);
        }
        if (StringUtils.isNotEmpty(content)) {
            mBuilder.setContentText(content);
        }
        if (StringUtils.isNotEmpty(ticker)) {
            mBuilder.setTicker(ticker);
        }
        notifyNow();
    }

    /**
     * 下载失败：stops the progress at the given percentage and shows the text (the download-failed
     * text when empty).
     */
    public void downFailNotification(String text, int progress) {
        if (mBuilder == null) {
            createDownNotification(null);
        }
        String msg = StringUtils.isEmpty(text) ? mContext.getString(R.string.update_downfail) : text;
        int p = Math.max(0, Math.min(100, progress));
        mBuilder.setProgress(100, p, false)
                .setContentText(msg)
                .setTicker(msg)
                .setContentInfo(p + "%")
                .setOngoing(false)
                .setAutoCancel(true);
        notifyNow();
    }

    /**
     * 取消通知
     */
    public void cancelNotification() {
        if (mManager != null) {
            mManager.cancel(notifyId);
        }
        // Dropping the builder makes the next update start a new notification with the default
        // text.
        mBuilder = null;
    }

    private void notifyNow() {
        // Nothing is shown before create, and nothing when the system gave no NotificationManager.
        if (mManager != null && mBuilder != null) {
            mManager.notify(notifyId, mBuilder.build());
        }
    }
}
