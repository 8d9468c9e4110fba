/*
 * Stores bitmaps in a DiskLruCache under the app's IM directory, compressed as PNG at quality 100.
 * The constructor opens the cache on a new thread, so diskCache stays null until that finishes, or
 * for good if opening fails. Until then putBitmap does nothing and getInputStream returns null.
 * Each entry holds one value at index 0. The size limit is 1% of the volume's total space, kept
 * between 2 MB and 30 MB.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.StatFs;
import android.text.TextUtils;

import com.autonavi.minimap.ajx3.loader.picasso.DiskLruCache;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageDiskCache {

    /**
     * Floor of the size limit, also used as is when StatFs rejects the path.
     */
    public static final int MIN_CACHE_SIZE = 2 * 1024 * 1024;
    // 最大缓存不能超过30M
    public static final int MAX_CACHE_SIZE = 30 * 1024 * 1024;
    public static final Bitmap.CompressFormat DEFAULT_FORMAT = Bitmap.CompressFormat.PNG;

    /**
     * Null until the init thread opens the cache.
     */
    public DiskLruCache diskCache;
    public Bitmap.CompressFormat format;
    public int quality;
    public String dirName;

    public ImageDiskCache() {
        this(null);
    }

    public ImageDiskCache(String dirName) {
        format = DEFAULT_FORMAT;
        quality = 100;
        this.dirName = dirName;
        initDiskCacheAsync();
    }

    public final void initDiskCacheAsync() {
        Thread t = new Thread(() -> {
            initDiskCache();
        }, "IMImageDiskCache");
        t.start();
    }

    private void initDiskCache() {
        File cacheDir;
        try {
            cacheDir = getCacheDir();
            // Opened with app version 1 and one value per entry, which matches the index 0 used by
            // every read and write.
            diskCache = DiskLruCache.open(cacheDir, 1, 1, calculateCacheSize(cacheDir), 2 * 1000);
        } catch (IOException e) {
            Log2.logError("IMImageDiskCache", "init error: " + e.getMessage());
        }
    }

    public final File getCacheDir() {
        String cacheDir = FileUtils.getImDirectory();
        // A null or empty dirName selects media/image under the IM directory.
        if (TextUtils.isEmpty(dirName)) {
            return new File(cacheDir, "media" + File.separator + "image");
        }
        return new File(cacheDir, dirName);
    }

    public synchronized void putBitmap(String key, Bitmap bitmap) throws IOException {
        if (diskCache == null || TextUtils.isEmpty(key)) {
            return;
        }
        DiskLruCache.Editor editor = diskCache.edit(key);
        if (editor == null) {
            // DiskLruCache returns no editor when the entry cannot be edited now, and the write is
            // then skipped.
            return;
        }
        // The entry's stream is buffered with 32 KB and closed in finally before commit. An entry
        // whose compress returned false is aborted instead.
        BufferedOutputStream os = new BufferedOutputStream(editor.newOutputStream(0), 32768);
        boolean compressed;
        try {
            compressed = bitmap.compress(format, quality, os);
        } finally {
            IoUtils.closeQuietly(os);
        }
        if (compressed) {
            editor.commit();
        } else {
            editor.abort();
        }
    }

    /**
     * Returns null for a missing key, an unopened cache or a read failure; whoever receives the
     * stream must close it.
     */
    public synchronized InputStream getInputStream(String key) {
        if (diskCache == null || TextUtils.isEmpty(key)) {
            return null;
        }
        InputStream in = null;
        try {
            DiskLruCache.Snapshot snapshot = diskCache.get(key);
            if (snapshot != null) {
                in = snapshot.getInputStream(0);
            }
        } catch (IOException e) {
            ErrorReporter.report(e);
            in = null;
        }
        return in;
    }

    /**
     * getBlockCountLong and getBlockSizeLong need API level 18.
     */
    @TargetApi(18)
    public final long calculateCacheSize(File dir) {
        long size = MIN_CACHE_SIZE;
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            // Target 1% of the total space.
            size = statFs.getBlockCountLong() * statFs.getBlockSizeLong() / 100L;
        } catch (IllegalArgumentException e) {
            ErrorReporter.report(e);
        }
        // Bound inside min/max size for disk cache.
        return Math.max(Math.min(size, MAX_CACHE_SIZE), MIN_CACHE_SIZE);
    }

}
