/*
 * Copies audio files into a disk LRU cache under the IM directory's media/audio folder and looks
 * up cached paths by key. Everything goes through one instance, with a static prepared flag and
 * lock guarding a single lazy open of the cache. saveSync2 validates its input and goes to
 * writeInner2, which opens the cache if needed, streams the source into a new entry and deletes
 * the source in the background. get2 opens the cache before reading. getCachedPath does not open
 * it; it falls back to a direct file probe until the cache is prepared.
 */
package unnamed;

import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.autonavi.minimap.ajx3.loader.picasso.DiskLruCache;
import com.autonavi.utils.io.FileUtil;
import com.autonavi.utils.io.IOUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class AudioDiskCache {

    public static AudioDiskCache getInstance() {
        return AudioCacheHolder.get();
    }

    /**
     * Null when getAudioDir could not create the folder; in that case writeInner2 never calls
     * prepare.
     */
    public volatile String cacheDir;
    public DiskLruCache diskCache;
    public static final byte[] lock = new byte[0];
    /**
     * Static and volatile so the unlocked checks in prepare and the getters see a completed open.
     * It stays false after a failed open, so a later call tries again.
     */
    public volatile static boolean prepared;

    private AudioDiskCache() {
        cacheDir = getAudioDir();
    }

    public static class AudioCacheHolder {
        public static final AudioDiskCache INSTANCE = new AudioDiskCache();

        public static AudioDiskCache get() {
            return INSTANCE;
        }
    }

    /**
     * Returns "" for an empty key or path. A call on the main thread is only logged in release
     * builds, but it throws IllegalStateException in debug mode, so the copy is meant for a worker
     * thread.
     */
    public String saveSync2(@NonNull String key, @NonNull String filePath) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(filePath)) {
            Log2.logError("IMAudioCache", "saveSync() param error,key:" + key + ",filePath:" + filePath);
            return "";
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Log2.logError("IMAudioCache", " saveSync() please call this method in child thread,key:" + key + ",filePath:" + filePath);
            if (ServiceLocator.get(AppInitContext.class).getAppInfo().getConfig().isDebugMode()) {
                throw new IllegalStateException("IMAudioCache saveSync() please call this method in child thread,key:" + key + ",filePath:" + filePath);
            }
        }
        return writeInner2(key, filePath);
    }

    /**
     * Before the cache is prepared, this looks for a file named key + "0" directly in cacheDir,
     * returning its absolute path or "". Afterwards it defers to getInner2.
     */
    public String getCachedPath(String cacheKeyForLoad) {
        if (!prepared) {
            Log2.logError("IMAudioCache", "getFromMemory() cache has not prepare!!!");
            File file = new File(cacheDir, cacheKeyForLoad + "0");
            if (file.exists()) {
                return file.getAbsolutePath();
            }
            return "";
        }
        return getInner2(cacheKeyForLoad);
    }

    /**
     * Double-checked locking: the unlocked check skips the lock once open, and the second check
     * stops two racing threads from both opening the cache. The elapsed time is logged on every
     * call, including fast ones.
     */
    public final void prepare() {
        long current = SystemClock.elapsedRealtime();
        if (!prepared) {
            synchronized (lock) {
                if (!prepared) {
                    try {
                        diskCache = DiskLruCache.open(new File(cacheDir), 1, 1, 31457280, 3000);
                        prepared = true;
                    } catch (IOException e) {
                        Log2.logError("IMAudioCache", "init() error:" + Log.getStackTraceString(e));
                    }
                }
            }
        }
        Log2.logVerbose("IMAudioCache", "prepareLoadFile() time:" + (SystemClock.elapsedRealtime() - current));
    }

    /**
     * Creates the folder if it is missing. It returns null only when the folder is missing and
     * mkdirs fails; the constructor stores that null in cacheDir.
     */
    public final String getAudioDir() {
        String id = FileUtils.getImDirectory();
        File dirPath = new File(id, "media" + File.separator + "audio");
        if (!dirPath.exists() && !dirPath.mkdirs()) {
            Log2.logError("IMAudioCache", "getAudioPath() mkdirs error.");
            return null;
        }
        return dirPath.getAbsolutePath();
    }

    /**
     * Reports success only when the number of bytes copied equals the source file's length. For
     * example, a 4096-byte file with 4000 bytes copied returns false, and the caller then aborts
     * the edit.
     */
    public final boolean writeDisk2(OutputStream outputStream, String filePath) {
        File file = new File(filePath);
        try {
            long copySize = IOUtil.copyLarge(FileUtil.openInputStream(file), outputStream);
            long srcSize = file.length();
            if (copySize == srcSize) {
                return true;
            } else {
                Log2.logError("IMAudioCache", "writeDisk() error srcSize:" + srcSize + ",copySize:" + copySize);
                return false;
            }
        } catch (IOException e) {
            Log2.logError("IMAudioCache", "writeDisk() error:" + Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * Returns the committed entry's file path, or "" on any failure. The source file is deleted in
     * the background whenever an editor was obtained, whether the copy committed or aborted. If
     * edit returns null, for example while another edit of the key is open, the source is kept.
     */
    public final String writeInner2(@NonNull String key, @NonNull String filePath) {
        long current = SystemClock.elapsedRealtime();
        String cachePath = "";
        try {
            File file = new File(filePath);
            if (!file.exists() || file.isDirectory()) {
                Log2.logError("IMAudioCache", "writeInner() file not exits,key:" + key + ",filePath:" + filePath);
                return "";
            }
            ////////////////////write DiskLruCache////////////
            if (!prepared && cacheDir != null) {
                prepare();
            }
            if (diskCache == null) {
                Log2.logError("IMAudioCache", "writeInner() cache has not prepare,key:" + key + ",filePath:" + filePath);
                return "";
            }
            DiskLruCache.Editor edit = diskCache.edit(key);
            if (edit != null) {
                if (writeDisk2(edit.newOutputStream(0), filePath)) {
                    edit.commit();
                    DiskLruCache.Snapshot value = diskCache.get(key);
                    cachePath = value.getFile(0).getAbsolutePath();
                } else {
                    edit.abort();
                    Log2.logError("IMAudioCache", "writeInner() abort key:" + key + ",filePath:" + filePath);
                }
                BackgroundExecutor.getInstance().execute(() -> {
                    try {
                        FileUtil.deleteFile(file);
                    } catch (Exception e) {
                        Log2.logError("IMAudioCache", "writeInner() deleteFile error:" + Log.getStackTraceString(e));
                    }
                });
            }
        } catch (IOException e) {
            Log2.logError("IMAudioCache", "writeInner() error:" + Log.getStackTraceString(e));
        }
        Log2.logVerbose("IMAudioCache", "writeInner() successful key:" + key + ",filePath:" + filePath + ",resultPath:" + cachePath);
        if (ServiceLocator.get(AppInitContext.class).getAppInfo().getConfig().isDebugMode()) {
            Log2.logWarning("IMAudioCache", "writeInner() elapsed time:" + (SystemClock.elapsedRealtime() - current));
        }
        return cachePath;
    }

    /**
     * Returns "" while the cache is not open, when the key has no entry, or when the entry's file
     * no longer exists on disk.
     */
    public final String getInner2(String key) {
        long current = SystemClock.elapsedRealtime();
        String destPath = "";
        if (diskCache == null) {
            return "";
        }
        try {
            DiskLruCache.Snapshot value = diskCache.get(key);
            if (value != null) {
                File file = value.getFile(0);
                if (file != null && file.exists()) {
                    destPath = file.getAbsolutePath();
                }
            }
        } catch (IOException e) {
            Log2.logError("IMAudioCache", "getInner() error:" + Log.getStackTraceString(e));
        }
        Log2.logVerbose("IMAudioCache", "get() key:" + key + ",path:" + destPath);
        if (ServiceLocator.get(AppInitContext.class).getAppInfo().getConfig().isDebugMode()) {
            Log2.logWarning("IMAudioCache", "getInner() elapsed time:" + (SystemClock.elapsedRealtime() - current));
        }
        return destPath;
    }

    /**
     * Unlike getCachedPath, this opens the cache first, so the first read may pay the cost of
     * opening it.
     */
    public String get2(@Nullable String key) {
        if (!prepared) {
            prepare();
        }
        return getInner2(key);
    }

}
