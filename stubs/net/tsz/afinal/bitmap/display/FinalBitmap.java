/**
 * Stand-in for afinal's FinalBitmap (library not served by any registry): loads an image into a
 * View at a bounded size. URLs are "drawable:<resource id>", "file:" URLs and plain file paths
 * (decoded on the calling thread), or http(s) URLs (fetched with HttpURLConnection on a pool thread,
 * kept in a size-bounded disk cache, shown on the main thread). Decoded bitmaps stay in a memory
 * cache. An ImageView gets the bitmap as its image, any other view as its background.
 */
package net.tsz.afinal.bitmap.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {

    private static FinalBitmap instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** The URL each view is waiting for, so a late result for a reused view is dropped. */
    private final Map<View, String> pending = new WeakHashMap<>();
    private int threadCount = 3;
    private ExecutorService executor;
    private long diskCacheBytes = 10L * 1024 * 1024;
    private LruCache<String, Bitmap> memoryCache = newMemoryCache(4 * 1024 * 1024);
    private Displayer displayer = new Displayer() {
        @Override
        public void loadCompletedisplay(View view, Bitmap bitmap) {
            show(view, bitmap);
        }

        @Override
        public void loadFailDisplay(View view, Bitmap bitmap) {
            show(view, bitmap);
        }
    };

    private FinalBitmap(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The one FinalBitmap of the application (its caches are shared). */
    public static synchronized FinalBitmap create(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new FinalBitmap(context);
        }
        return instance;
    }

    /** Threads that fetch http images; takes effect if no fetch has started yet. */
    public FinalBitmap configBitmapLoadThreadSize(int size) {
        if (size > 0) {
            threadCount = size;
        }
        return this;
    }

    /** Disk cache bound for fetched http images, in KB. */
    public FinalBitmap configDiskCacheSize(int sizeKb) {
        diskCacheBytes = sizeKb * 1024L;
        return this;
    }

    /** Memory cache bound for decoded bitmaps, in KB; the cache is emptied. */
    public synchronized FinalBitmap configMemoryCacheSize(int sizeKb) {
        memoryCache = newMemoryCache(sizeKb * 1024);
        return this;
    }

    public FinalBitmap configDisplayer(Displayer displayer) {
        this.displayer = displayer;
        return this;
    }

    /** Loads url at most the screen's size; shows loading meanwhile and failed if it can't. */
    public void display(View view, String url, Bitmap loading, Bitmap failed) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        load(view, url, dm.widthPixels, dm.heightPixels, loading, failed);
    }

    /**
     * Loads url fitted inside width x height (a smaller image is not enlarged); the view is left as
     * it is meanwhile and on failure.
     */
    public void display(View view, String url, int width, int height) {
        load(view, url, width, height, null, null);
    }

    // ------------------------------------------------------------------------------------------

    private void load(final View view, final String url, final int width, final int height,
                      Bitmap loading, final Bitmap failed) {
        if (view == null) {
            return;
        }
        final String key = url + "@" + width + "x" + height;
        Bitmap cached = url == null ? null : cacheGet(key);
        if (cached != null) {
            pending.remove(view);
            displayer.loadCompletedisplay(view, cached);
            return;
        }
        // Unlike afinal, which loads every image on a background task, this stub decodes drawable
        // and local file images right here on the calling thread.
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            pending.remove(view);
            Bitmap bitmap = url == null ? null : decodeLocal(url, width, height);
            finish(view, key, bitmap, failed);
            return;
        }
        pending.put(view, key);
        if (loading != null) {
            show(view, loading);
        }
        executor().execute(() -> {
            final Bitmap bitmap = decodeFile(fetch(url), width, height);
            main.post(() -> {
                if (key.equals(pending.get(view))) {
                    pending.remove(view);
                    finish(view, key, bitmap, failed);
                }
            });
        });
    }

    private void finish(View view, String key, Bitmap bitmap, Bitmap failed) {
        if (bitmap != null) {
            cachePut(key, bitmap);
            displayer.loadCompletedisplay(view, bitmap);
        } else if (failed != null) {
            displayer.loadFailDisplay(view, failed);
        }
    }

    private Bitmap decodeLocal(String url, int width, int height) {
        if (url.startsWith("drawable:")) {
            int id;
            try {
                id = Integer.parseInt(url.substring("drawable:".length()).trim());
            } catch (NumberFormatException e) {
                return null;
            }
            if (id <= 0) {
                return null; // BitmapManager.getIdentifier gives -1 for a name that is not there
            }
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources(), id, o);
            o.inSampleSize = sampleSize(o, width, height);
            o.inJustDecodeBounds = false;
            return fit(BitmapFactory.decodeResource(context.getResources(), id, o), width, height);
        }
        String path = url.startsWith("file:") ? Uri.parse(url).getPath() : url;
        return decodeFile(path == null ? null : new File(path), width, height);
    }

    private static Bitmap decodeFile(File file, int width, int height) {
        if (file == null || !file.isFile()) {
            return null;
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), o);
        o.inSampleSize = sampleSize(o, width, height);
        o.inJustDecodeBounds = false;
        return fit(BitmapFactory.decodeFile(file.getPath(), o), width, height);
    }

    /** Scales a bitmap larger than width x height down to fit inside it, keeping its shape. */
    private static Bitmap fit(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0
                || (bitmap.getWidth() <= width && bitmap.getHeight() <= height)) {
            return bitmap;
        }
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** Largest power of two that keeps the decoded image at least width x height (fit() then trims). */
    private static int sampleSize(BitmapFactory.Options o, int width, int height) {
        int sample = 1;
        if (width > 0 && height > 0) {
            while (o.outWidth / (sample * 2) >= width && o.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        return sample;
    }

    /** The cached copy of an http image, fetched first if need be; null if it can't be had. */
    private File fetch(String url) {
        File dir = new File(context.getCacheDir(), "finalbitmap");
        File file = new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length());
        if (file.isFile()) {
            file.setLastModified(System.currentTimeMillis());
            return file;
        }
        dir.mkdirs();
        File part = new File(dir, file.getName() + ".part");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            if (!part.renameTo(file)) {
                return null;
            }
            trimDisk(dir);
            return file;
        } catch (IOException e) {
            part.delete();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Deletes the least recently used files until the directory fits the disk cache bound. */
    private synchronized void trimDisk(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        for (int i = 0; i < files.length - 1 && total > diskCacheBytes; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private synchronized ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(threadCount);
        }
        return executor;
    }

    private synchronized Bitmap cacheGet(String key) {
        return memoryCache.get(key);
    }

    private synchronized void cachePut(String key, Bitmap bitmap) {
        memoryCache.put(key, bitmap);
    }

    private static LruCache<String, Bitmap> newMemoryCache(int bytes) {
        return new LruCache<String, Bitmap>(Math.max(1, bytes)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    @SuppressWarnings("deprecation")
    private void show(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
        }
    }
}
