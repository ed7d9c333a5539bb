/**
 * Stand-in for the app's modified copy of BGAUpdate-Android's BGAUpgradeUtil
 * (cn.bingoogolapple.update; served by no registry): downloads APKs and firmware files over
 * HttpURLConnection on Schedulers.io(), posts download progress events, installs an APK through the
 * app's FileProvider (authority packageName + ".updatefileprovider") and deletes old downloads.
 * Files are kept in the app's external cache dir, under update/bga_update/.
 */
package cn.bingoogolapple.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.norrefen.bluetooth.app.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class BGAUpgradeUtil {
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
    private static final String APK_SUFFIX = ".apk";

    private static final Subject<BGADownloadProgressEvent, BGADownloadProgressEvent> PROGRESS =
            new SerializedSubject<>(PublishSubject.<BGADownloadProgressEvent>create());

    private BGAUpgradeUtil() {
    }

    /** Progress of every download, delivered on the main thread; a slow reader gets the latest. */
    public static Observable<BGADownloadProgressEvent> getDownloadProgressEventObservable() {
        return PROGRESS.onBackpressureLatest().observeOn(AndroidSchedulers.mainThread());
    }

    /** Whether the APK of this version has already been downloaded. */
    public static boolean isApkFileDownloaded(String version) {
        File apk = getApkFile(version);
        return apk.isFile() && apk.length() > 0;
    }

    /** Downloads the APK of this version; emits the file on the main thread once it is complete. */
    public static Observable<File> downloadApkFile(String url, String version) {
        return download(url, getApkFile(version));
    }

    /**
     * Downloads the file named name of this version (firmware) and emits it on the main thread once
     * complete. A local path (or file: URL) needs no download: that file is emitted as it is.
     */
    public static Observable<File> downloadFile(String name, String urlOrPath, String version) {
        String lower = urlOrPath == null ? "" : urlOrPath.toLowerCase();
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            String path = lower.startsWith("file:") ? Uri.parse(urlOrPath).getPath() : urlOrPath;
            return Observable.just(new File(path));
        }
        return download(urlOrPath, new File(getDir(), name + "_" + version + ".bin"));
    }

    /** Opens the system installer on the APK. */
    public static void installApk(File apkFile) {
        Context context = AppContext.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".updatefileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // The installer before Android 7 takes only file: URIs.
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, APK_MIME_TYPE);
        context.startActivity(intent);
    }

    /** Deletes the downloaded APKs. */
    public static void deleteOldApk() {
        deleteFiles(true);
    }

    /** Deletes the downloaded files other than APKs (firmware). */
    public static void deleteOldFile() {
        deleteFiles(false);
    }

    private static void deleteFiles(boolean apks) {
        File[] files = getDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(APK_SUFFIX) == apks) {
                file.delete();
            }
        }
    }

    private static File getDir() {
        Context context = AppContext.getContext();
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "update/bga_update");
        dir.mkdirs();
        return dir;
    }

    private static File getApkFile(String version) {
        return new File(getDir(), "app_" + version + APK_SUFFIX);
    }

    private static Observable<File> download(final String url, final File target) {
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return fetch(url, target);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches url into target through a .tmp file, posting a progress event each time another
     * percent has arrived (only when the server gives the length).
     */
    private static File fetch(String url, File target) throws IOException {
        File tmp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            long total = connection.getContentLength();
            long progress = 0;
            long lastPercent = -1;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    progress += n;
                    if (total > 0) {
                        long percent = progress * 100 / total;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            PROGRESS.onNext(new BGADownloadProgressEvent(progress, total));
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (total > 0 && progress != total) {
                throw new IOException("Download of " + url + " ended at " + progress + " of " + total + " bytes");
            }
            if (target.exists() && !target.delete() || !tmp.renameTo(target)) {
                throw new IOException("Cannot move " + tmp + " to " + target);
            }
            return target;
        } finally {
            connection.disconnect();
            tmp.delete();
        }
    }
}
