/*
 * Checks for an app update and installs it. The static settings, set once, are read by each
 * Builder. Builder.check() runs the checker synchronously on a background thread, parses the text
 * and posts onInfo to the main thread. onInfo either starts a silent download or shows a dialog
 * whose button starts a download with progress. download runs fetchToFile on a second thread, then
 * posts the install, or a failure notification, back to the main thread.
 */
package com.norrefen.bluetooth.common.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.DownNotifycationUtil;
import com.norrefen.bluetooth.common.StringUtils;
import com.norrefen.bluetooth.common.UIHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 应用更新检查
 * <p>
 * Fetches the update text from a URL on a background thread (HttpURLConnection, or the checker
 * given), parses it (UpdateInfo.parse unless a parser is given) and, when there is a newer version,
 * asks the user and downloads it to the cache, then hands the file to UpdateUtil.install. A silent
 * update is downloaded without asking.
 */
public class UpdateManager {

    private static final String TAG = "UpdateManager";
    /**
     * In milliseconds; used for both the connect and the read timeout of every request here.
     */
    private static final int TIMEOUT = 30000;

    /**
     * Only gates log(); Log.e calls are written regardless.
     */
    private static boolean sDebuggable = false;
    /**
     * Defaults to true, so automatic checks run only on Wi-Fi until this is changed.
     */
    private static boolean sWifiOnly = true;
    /**
     * sUrl is copied when a Builder is created. sChannel is read when check() runs, so changing it
     * affects existing Builders too.
     */
    private static String sUrl;
    private static String sChannel;

    /**
     * Only static methods and the Builder are used; no instance is ever made.
     */
    private UpdateManager() {
    }

    public static void setDebuggable(boolean debuggable) {
        sDebuggable = debuggable;
    }

    /**
     * 仅 Wi-Fi 下自动检查 (a manual check always runs).
     */
    public static void setWifiOnly(boolean wifiOnly) {
        sWifiOnly = wifiOnly;
    }

    /**
     * Default URL for check(Context); a non-empty channel is added as the query parameter
     * "channel".
     */
    public static void setUrl(String url, String channel) {
        sUrl = url;
        sChannel = channel;
    }

    /**
     * 自动检查 with the defaults.
     */
    public static void check(Context context) {
        // Runs as an automatic check: subject to the Wi-Fi rule, with no toast on failure or when
        // there is no update.
        create(context).check();
    }

    public static Builder create(Context context) {
        return new Builder(context);
    }

    private static void log(String msg) {
        if (sDebuggable) {
            Log.d(TAG, msg);
        }
    }

    public static class Builder {

        private final Context mContext;
        /**
         * Bound to the main looper; every toast, dialog, notification update and install is posted
         * through it from the worker threads.
         */
        private final Handler mMainHandler = new Handler(Looper.getMainLooper());
        /**
         * Copied at construction, so a later static setUrl does not change this Builder.
         */
        private String mUrl = sUrl;
        private IUpdateChecker mChecker;
        private IUpdateParser mParser;
        private boolean mManual = false;
        /**
         * 0 means no id was given, and download then leaves the notification's default id.
         */
        private int mNotifyId = 0;

        Builder(Context context) {
            mContext = context;
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public Builder setChecker(IUpdateChecker checker) {
            mChecker = checker;
            return this;
        }

        public Builder setParser(IUpdateParser parser) {
            mParser = parser;
            return this;
        }

        /**
         * 手动检查：also reports "already the latest" and check failures to the user.
         */
        public Builder setManual(boolean manual) {
            mManual = manual;
            return this;
        }

        /**
         * Id of the download progress notification (0 keeps the default).
         */
        public Builder setNotifyId(int notifyId) {
            mNotifyId = notifyId;
            return this;
        }

        public void check() {
            // A manual check ignores the Wi-Fi rule. An automatic one off Wi-Fi returns without
            // any thread or message.
            if (!mManual && sWifiOnly && !isWifi(mContext)) {
                log("not on Wi-Fi, automatic check skipped");
                return;
            }
            final String url = withChannel(mUrl);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A one-element array lets the anonymous agent store the text in a local
                        // the thread can read afterwards.
                        final String[] source = new String[1];
                        ICheckAgent agent = new ICheckAgent() {
                            @Override
                            public void setInfo(String info) {
                                source[0] = info;
                            }
                        };
                        (mChecker != null ? mChecker : new DefaultChecker()).check(agent, url);
                        log("source: " + source[0]);
                        // Null covers an empty URL, an HTTP error and a read failure in
                        // DefaultChecker; all become CHECK_FAILED.
                        if (source[0] == null) {
                            throw new UpdateError(UpdateError.CHECK_FAILED);
                        }
                        // Exceptions from either parser land in the catch below, like a failed
                        // check.
                        final UpdateInfo info = mParser != null ? mParser.parse(source[0]) : UpdateInfo.parse(source[0]);
                        log("info: " + info);
                        // onInfo shows UI, so it is posted to the main thread.
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onInfo(info);
                            }
                        });
                    } catch (Exception e) {
                        Log.e(TAG, "check failed: " + e);
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Failures are reported only on a manual check; an automatic check
                                // stays silent.
                                if (mManual) {
                                    UIHelper.ToastMessage(mContext, R.string.update_prompt_state_error);
                                }
                            }
                        });
                    }
                }
            }, "update-check").start();
        }

        private String withChannel(String url) {
            if (url == null || StringUtils.isEmpty(sChannel)) {
                return url;
            }
            return url + (url.contains("?") ? "&" : "?") + "channel=" + sChannel;
        }

        /**
         * A missing result or no update ends here, with a toast only on a manual check. A silent
         * update downloads with no dialog or progress.
         */
        private void onInfo(final UpdateInfo info) {
            if (info == null || !info.hasUpdate) {
                if (mManual) {
                    UIHelper.ToastMessage(mContext, R.string.update_prompt_state_final);
                }
                return;
            }
            if (info.isSilent) {
                download(info, false);
                return;
            }
            // Skips the prompt when the context is a finishing activity. Non-activity contexts
            // fall through to the dialog.
            if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                return;
            }
            // A forced update's dialog cannot be dismissed with Back, and it gets no cancel button
            // below, so only the update button closes it.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                    .setTitle(R.string.update_soft_version_update)
                    .setMessage(info.updateContent)
                    .setCancelable(!info.isForce)
                    .setPositiveButton(R.string.update_now_update, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            download(info, true);
                        }
                    });
            if (!info.isForce) {
                builder.setNegativeButton(R.string.update_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
            builder.show();
        }

        /**
         * Downloads info.url into the update folder, then installs it. With showProgress the
         * download is shown in the notification bar.
         */
        private void download(final UpdateInfo info, final boolean showProgress) {
            // Without a URL nothing is downloaded and no notification is created.
            if (StringUtils.isEmpty(info.url)) {
                Log.e(TAG, "no download url");
                return;
            }
            // Only a download the user chose shows progress; a silent update runs with no
            // notification.
            final DownNotifycationUtil notification = showProgress ? DownNotifycationUtil.getInstance(mContext) : null;
            if (notification != null) {
                if (mNotifyId != 0) {
                    notification.setNotifyId(mNotifyId);
                }
                notification.createDownNotification(mContext.getString(R.string.update_download));
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Saved as "update.apk" when the info names no file; an existing file of that
                    // name is overwritten.
                    String name = StringUtils.isEmpty(info.fileName) ? "update.apk" : info.fileName;
                    // The same cache folder that UpdateUtil.clean empties.
                    final File file = new File(UpdateUtil.getDownloadDir(mContext), name);
                    try {
                        fetchToFile(info.url, file, notification);
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (notification != null) {
                                    notification.cancelNotification();
                                }
                                // Runs on the main thread after the file is complete. isForce is
                                // passed on so the installer can close the app's screens for a
                                // forced update.
                                UpdateUtil.install(mContext, file, info.isForce);
                            }
                        });
                    } catch (final UpdateError e) {
                        Log.e(TAG, "download failed: " + e.getMessage());
                        file.delete();
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (notification != null) {
                                    notification.downFailNotification("", 0);
                                }
                            }
                        });
                    }
                }
            }, "update-download").start();
        }

        /**
         * Throws DOWNLOAD_TIMEOUT on a socket timeout and DOWNLOAD_FAILED on a non-200 reply or
         * any other I/O error. The connection is closed in every case.
         */
        private void fetchToFile(String url, File file, final DownNotifycationUtil notification) throws UpdateError {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                // UpdateError is not an IOException, so this passes the catch blocks below
                // unchanged, after finally disconnects.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new UpdateError(UpdateError.DOWNLOAD_FAILED);
                }
                // -1 when the server sends no length; total > 0 then fails and no progress is
                // posted.
                long total = conn.getContentLength();
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    // Starts at -1 so the first chunk always posts a value.
                    int lastPercent = -1;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        if (notification != null && total > 0) {
                            // Computed in long to avoid overflow. With total 2,000,000, 8,192
                            // bytes give 819,200 / 2,000,000 = 0, and 20,000 bytes give 1. Posting
                            // only changed values limits it to at most 101 posts.
                            final int percent = (int) (done * 100 / total);
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                mMainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        notification.updataNotifycation(percent);
                                    }
                                });
                            }
                        }
                    }
                } finally {
                    // Both streams are closed even when a read or write throws.
                    out.close();
                    in.close();
                }
            } catch (SocketTimeoutException e) {
                throw new UpdateError(UpdateError.DOWNLOAD_TIMEOUT, e);
            } catch (IOException e) {
                throw new UpdateError(UpdateError.DOWNLOAD_FAILED, e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * 默认检查：HTTP GET of the URL; the body goes to the agent (nothing on failure).
     */
    private static class DefaultChecker implements IUpdateChecker {

        @Override
        public void check(ICheckAgent agent, String url) {
            // No URL (setUrl never called) means no request is made.
            if (StringUtils.isEmpty(url)) {
                return;
            }
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                conn.setRequestProperty("Accept", "application/json");
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.e(TAG, "check: HTTP " + conn.getResponseCode());
                    return;
                }
                InputStream in = conn.getInputStream();
                try {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        body.write(buf, 0, n);
                    }
                    // The body is decoded as UTF-8 whatever charset the server declares.
                    agent.setInfo(body.toString("UTF-8"));
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "check: " + e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * Any exception, for example a missing network-state permission, counts as not on Wi-Fi, so
     * automatic Wi-Fi-only checks are skipped.
     */
    private static boolean isWifi(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            return false;
        }
    }
}
