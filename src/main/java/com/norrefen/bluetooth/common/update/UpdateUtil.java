package com.norrefen.bluetooth.common.update;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.norrefen.bluetooth.common.UIHelper;

import java.io.File;

/**
 * 更新文件工具：where downloads go, removing them, and starting the installer.
 */
public class UpdateUtil {

    private static final String TAG = "UpdateUtil";

    /**
     * Folder name under the cache dirs; common.UpdateManager downloads to the same place.
     */
    static final String DOWNLOAD_DIR = "update";

    private UpdateUtil() {
    }

    /**
     * 下载目录：cache/update, in the external cache when there is one. Created if missing.
     */
    static File getDownloadDir(Context context) {
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        File dir = new File(root, DOWNLOAD_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 清除下载的安装包：deletes every file in the download folders of both caches.
     */
    public static void clean(Context context) {
        // Both caches are cleaned, because getDownloadDir uses the external one only when it is
        // available.
        deleteFiles(new File(context.getCacheDir(), DOWNLOAD_DIR));
        File external = context.getExternalCacheDir();
        if (external != null) {
            deleteFiles(new File(external, DOWNLOAD_DIR));
        }
    }

    private static void deleteFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // The subfolder is emptied first, since File.delete fails on a folder that is not
            // empty.
            if (f.isDirectory()) {
                deleteFiles(f);
            }
            if (!f.delete()) {
                Log.e(TAG, "cannot delete " + f);
            }
        }
    }

    /**
     * 安装：opens the package installer on file (through the app's ".updatefileprovider" on
     * Android 7 and later). With force, the app's screens are closed after the installer starts,
     * so a forced update cannot be skipped.
     */
    public static void install(Context context, File file, boolean force) {
        // A missing file is only logged; the user sees nothing.
        if (file == null || !file.exists()) {
            Log.e(TAG, "install: no file " + file);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".updatefileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // Needed because context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (IllegalArgumentException e) {
            // FileProvider 未配置该路径
            Log.e(TAG, "install: " + e);
            return;
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "install: " + e);
            return;
        }
        // The app exits only after the installer has started. If starting it fails, the app stays
        // open even for a forced update.
        if (force) {
            UIHelper.ExitAll(context);
        }
    }
}
