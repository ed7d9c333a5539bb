/*
 * Each downloadFile call starts its own thread. That thread resolves the target file, streams the
 * HTTP body into a .part file beside it, and then moves the file into place. Progress, success and
 * failure reach the listener through a Handler on the main looper, so listener code may touch
 * views. Success is posted only when download returns normally; any exception posts failure
 * instead. Apart from that Handler, calls share no state.
 */
package com.norrefen.downloadfile.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.norrefen.bluetooth.app.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file over HTTP on a background thread into the app's own download folder
 * (external files dir "download", or the internal files dir when there is no external storage).
 * The file is named fileName, or fileName_version when a version is given. The listener is called
 * on the main thread.
 */
public class DownloadUtil {

    private static final String TAG = "DownloadUtil";
    /**
     * Used both for connecting and for each read, so a server that sends nothing for 15 seconds
     * fails the download.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * Bound to the main looper, so an instance may be created on any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadUtil() {
    }

    public interface OnDownloadListener {
        void onDownloadSuccess();

        /** progress: 0 to 100. */
        void onDownloading(int progress);

        void onDownloadFailed();
    }

    public void downloadFile(final String url, final String fileName, final String version,
                             final OnDownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The name check and the folder creation run inside the try, so a blank file
                    // name or a folder that cannot be made is reported as a failed download.
                    File target = new File(getDownloadDir(AppContext.getContext()), targetName(fileName, version));
                    download(url, target, listener);
                    Log.i(TAG, "downloaded " + url + " to " + target);
                    postSuccess(listener);
                } catch (Exception e) {
                    Log.e(TAG, "download failed: " + url, e);
                    postFailed(listener);
                }
            }
        }, TAG).start();
    }

    private static String targetName(String fileName, String version) {
        // For example, "app" with version "1.2" becomes "app_1.2", while a null or empty version
        // keeps "app".
        if (fileName == null || fileName.trim().isEmpty()) {
            throw new IllegalArgumentException("no file name");
        }
        if (version == null || version.isEmpty()) {
            return fileName;
        }
        return fileName + "_" + version;
    }

    private static File getDownloadDir(Context context) throws IOException {
        // Null when external storage is unavailable; the internal files dir is used instead.
        File dir = context.getExternalFilesDir("download");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        // An existing folder is used as is; mkdirs is tried only when the folder is absent.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return dir;
    }

    /**
     * Writes the body to a temporary file beside target and renames it once complete, so a failed
     * download leaves no partial file under the target name.
     */
    private void download(String url, File target, OnDownloadListener listener) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        File part = new File(target.getPath() + ".part");
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            int code = connection.getResponseCode();
            // Any status other than 200 fails the download, including 204 or 206.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            // This is -1 when the server sends no length. No progress is then posted, and the size
            // check below is skipped.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastProgress = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // Computed in long so large files do not overflow; for example, 4096 of
                        // 16384 bytes gives 25. A post happens only when the whole percent
                        // changes, so at most 101 per download.
                        int progress = (int) (done * 100 / total);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            postProgress(listener, progress);
                        }
                    }
                }
                out.flush();
            } finally {
                out.close();
                in.close();
            }
            // Catches a body that ended early without a read error.
            if (total > 0 && part.length() != total) {
                throw new IOException("incomplete: " + part.length() + " of " + total + " bytes");
            }
            // renameTo may fail onto an existing file, so the old copy is removed first.
            if (target.exists() && !target.delete()) {
                throw new IOException("cannot replace " + target);
            }
            if (!part.renameTo(target)) {
                throw new IOException("cannot rename " + part + " to " + target);
            }
        } finally {
            connection.disconnect();
            // After a successful rename the .part file no longer exists; on any failure the
            // partial file is removed here.
            if (part.exists()) {
                part.delete();
            }
        }
    }

    private void postProgress(final OnDownloadListener listener, final int progress) {
        // With no listener nothing is posted; the success and failure posts below follow the same
        // rule.
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloading(progress);
            }
        });
    }

    private void postSuccess(final OnDownloadListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadSuccess();
            }
        });
    }

    private void postFailed(final OnDownloadListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFailed();
            }
        });
    }
}
