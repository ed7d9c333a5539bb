package com.norrefen.bluetooth.common;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件工具类
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * 应用缓存目录下的子目录：the path of folder dir in the app's external cache (internal cache
     * when there is none). The folder is created if it is missing.
     */
    public static String getAppCache(Context context, String dir) {
        File root = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable.
        if (root == null) {
            root = context.getCacheDir();
        }
        // A null dir gives the cache root itself.
        File folder = new File(root, dir == null ? "" : dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    /**
     * 列出目录下的文件：the plain files in the folder, sorted by name. A missing folder or one
     * that cannot be read gives an empty list, never null.
     */
    public static List<File> listPathFiles(String path) {
        List<File> files = new ArrayList<File>();
        if (path == null) {
            return files;
        }
        // listFiles gives null for a missing path, a plain file or an unreadable folder.
        File[] list = new File(path).listFiles();
        if (list == null) {
            return files;
        }
        // File order is by path text, case-sensitive on Android ("B.bin" before "a.bin").
        Arrays.sort(list);
        for (File f : list) {
            if (f.isFile()) {
                files.add(f);
            }
        }
        return files;
    }
}
