package com.norrefen.bluetooth.common.cache;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * 磁盘缓存目录
 * <p>
 * Opens (and creates) the app's disk-cache folder, in the external cache when there is one and
 * the internal cache otherwise.
 */
public class DiskLruCacheHelper {

    private static final String DIR_NAME = "diskCache";

    private final File directory;

    /**
     * @throws IOException when the folder cannot be created or written
     */
    public DiskLruCacheHelper(Context context) throws IOException {
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        directory = new File(root, DIR_NAME);
        // An existing folder is reused. The constructor throws when the path is a plain file or
        // the folder cannot be made.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create cache directory " + directory);
        }
        // Writability is checked for an existing folder as well as a new one.
        if (!directory.canWrite()) {
            throw new IOException("cache directory is not writable: " + directory);
        }
    }
}
