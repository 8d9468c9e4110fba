/*
 * Static Android helpers: service lookup, permission checks, memory and disk cache sizing,
 * main-thread checks, background-priority threads, a looper keep-alive, airplane-mode reading,
 * bitmap sizing and request descriptions. The methods share no state. memoryClassMb and
 * getBitmapSize make their API-level-specific calls through the small nested classes at the end.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.StatFs;
import android.provider.Settings;

import java.io.File;
import java.util.List;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class AndroidUtils {
    /**
     * Formats a row of four columns; the result is not used.
     */
    public static void logRow(String prefixString, String url, String backend, String time) {
        String.format("%1$-11s %2$-12s %3$s %4$s", prefixString, url, backend, time);
    }

    public static void logRowDefault(String prefixString, String url, String backend) {
        logRow(prefixString, url, backend, "");
    }

    /**
     * The cast is unchecked, so a T that does not match the service's real type fails with
     * ClassCastException at the caller's assignment, not here.
     */
    public static <T> T getSystemService(Context context, String key) {
        return (T) context.getSystemService(key);
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns bytes, not megabytes: one seventh of the heap limit. With a memory class of 64, 64 *
     * 1048576 / 7 = 9586980. When the manifest requests a large heap, the large memory class is
     * used instead.
     */
    public static int memoryClassMb(Context context) {
        ActivityManager activityManager = AndroidUtils.getSystemService(context, Context.ACTIVITY_SERVICE);
        boolean isLarge = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        int memoryClass = activityManager.getMemoryClass();
        if (isLarge) {
            memoryClass = LargeMemoryApi11.getLargeMemoryClass(activityManager);
        }
        int maxMemory = 1024 * 1024 * memoryClass;
        return maxMemory / 7;
    }

    /**
     * Budget is 2% of the total size of the volume holding the directory, clamped to 5 MiB..50
     * MiB. A 1 GiB volume gives 1073741824 / 50 = 21474836 bytes. If StatFs rejects the path, the
     * budget stays at the 5 MiB floor.
     */
    public static long cacheBudget(File cacheDirectory) {
        long cacheBudget = 5242880;
        try {
            StatFs stat = new StatFs(cacheDirectory.getAbsolutePath());
            // The cast to long happens before multiplying, so block count times block size cannot
            // overflow int on large volumes.
            long size = (long) stat.getBlockCount() * stat.getBlockSize();
            cacheBudget = size / 50L;
        } catch (IllegalArgumentException ignored) {
        }
        cacheBudget = Math.min(cacheBudget, 52428800);
        cacheBudget = Math.max(cacheBudget, 5242880);
        return cacheBudget;
    }

    public static void checkMainThread() {
        if (!isMainThread()) {
            throw new IllegalStateException("Method call should happen from the main thread.");
        }
    }

    /**
     * Returns a {@link String} description of the given request.
     */
    public static String describe(ImplRequest implRequest) {
        return describeWithPrefix(implRequest, "");
    }

    /**
     * Threads made here lower themselves to background priority when they start, so pooled work
     * yields to the UI thread.
     */
    public static class PriorityThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            return new PriorityThread(r);
        }
    }

    public static class PriorityThread extends Thread {
        public PriorityThread(Runnable runnable) {
            super(runnable);
        }

        @Override
        public void run() {
            // The priority is set inside run, on the new thread itself, before the runnable
            // executes.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }
    }

    /**
     * On API 21 and lower, starts a message on the looper that re-posts itself every second, so
     * the looper always has a pending message. On newer versions it does nothing.
     */
    public static void keepLooperAlive(Looper looper) {
        if (Build.VERSION.SDK_INT <= 21) {
            Handler handler = new Handler(looper) {

                @Override
                public void handleMessage(Message msg) {
                    sendMessageDelayed(obtainMessage(), TimeUnit.SECONDS.toMillis(1));
                }
            };
            handler.sendMessageDelayed(handler.obtainMessage(), TimeUnit.SECONDS.toMillis(1));
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isAirplaneModeOn(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        boolean airplaneMode = false;
        try {
            // A missing setting reads as 0, i.e. off. A NullPointerException or SecurityException
            // also leaves the result false.
            airplaneMode = Settings.System.getInt(contentResolver, Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        } catch (NullPointerException | SecurityException npe) {
            // Ignore.
        }
        return airplaneMode;
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Returns the in memory size of the given {@link Bitmap} in bytes.
     *
     * @param bitmap The {@link Bitmap} to measure.
     */
    public static int getBitmapSize(Bitmap bitmap) {
        // A negative count from the platform is treated as a broken bitmap and raises
        // IllegalStateException instead of being returned.
        int result = BitmapByteCount.getByteCount(bitmap);
        if (result < 0) {
            throw new IllegalStateException("Negative size: " + bitmap);
        }
        return result;
    }

    /**
     * Appends the default implementation's source description after the prefix. With no default,
     * it uses the first entry of getImpls. With no default and a null or empty list, only the
     * prefix is returned.
     */
    public static String describeWithPrefix(ImplRequest implRequest, String prefix) {
        StringBuilder description = new StringBuilder(prefix);
        final CoifImplInfo defaultImpl = implRequest.getDefaultImpl();
        if (defaultImpl != null) {
            description.append(defaultImpl.source.describe());
        } else {
            List<CoifImplInfo> implInfos = implRequest.getImpls();
            if (implInfos != null && implInfos.size() > 0) {
                if (defaultImpl != null) {
                    description.append(", ");
                }
                description.append(implInfos.get(0).source.describe());
            }
        }
        return description.toString();
    }

    /**
     * Isolates Bitmap.getByteCount in a class annotated for the API level that introduced it.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static class BitmapByteCount {
        public static int getByteCount(Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    }

    /**
     * Isolates ActivityManager.getLargeMemoryClass in a class annotated for API 11.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class LargeMemoryApi11 {
        public static int getLargeMemoryClass(ActivityManager sManager) {
            return sManager.getLargeMemoryClass();
        }
    }
}
