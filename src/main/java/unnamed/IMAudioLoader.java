package unnamed;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.ark.AIMMediaService;
import com.autonavi.utils.os.UiExecutor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads audio files from IM servers, with on-disk caching and deduplicated in-flight requests.
 *
 * <ul>
 *   <li>Cache key is the constant part of the URL.</li>
 *   <li>Concurrent requests for the same resource are deduplicated via {@link LoadTask}.</li>
 *   <li>Download concurrency is bounded by {@link DownloadExecutor}.</li>
 *   <li>Files are cached via {@link AudioDiskCache}.</li>
 * </ul>
 */
public class IMAudioLoader {

    private static final String TAG = "IMImageLoader";

    /**
     * Maps each cache key that has an active download to its in-flight {@link LoadTask}.
     */
    public final Map<String, LoadTask> pendingLoads = new HashMap<>();

    public final AudioDiskCache fileCache;
    public final ConversationHolder mediaHolder;

    public final DownloadExecutor downloadExecutor;

    public IMAudioLoader() {
        fileCache = AudioDiskCache.getInstance();
        mediaHolder = IMService.getInstance().getConversationHolder();
        downloadExecutor = new DownloadExecutor();
    }

    public static IMAudioLoader getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Downloads a single audio resource from the IM server and returns the local cached path.
     * This is a synchronous (blocking) operation; call from a background thread.
     *
     * @param url  the URL of the remote audio resource
     * @param hash the cache key of the audio resource
     * @param l    progress callback
     * @return the local path of the downloaded file
     * @throws ErrorInfo if the download yields no file
     */
    @NonNull
    public final String loadAudioFile(@NonNull String url, @NonNull String hash, ProgressListener l)
            throws ErrorInfo {
        // 1st step: try to load from cache
        String imgFilePath = fileCache.get2(hash);
        if (!TextUtils.isEmpty(imgFilePath)) {
            return imgFilePath;
        }

        // 2nd step: from server
        String originalFile = AudioFetcher.getInstance().fetch(url, hash, l);

        // 3rd step
        if (originalFile == null) {
            throw new ErrorInfo(-9,
                    "audio load fetch server error, output path is null.");
        }

        // 4th step: save to cache
        return fileCache.saveSync2(hash, originalFile);
    }

    public final void reportSuccess(@NonNull String filePath, @NonNull AudioLoadListener listener, @Nullable CopyOnWriteArraySet<AudioLoadListener> extraListeners) {
        // On the main looper thread, listeners are called directly; from any other thread the call
        // is posted through UiExecutor.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            dispatchSuccess(filePath, listener, extraListeners);
        } else {
            UiExecutor.post(() -> postSuccess(filePath, listener, extraListeners));
        }
    }

    private void postSuccess(String filePath, AudioLoadListener listener, CopyOnWriteArraySet<AudioLoadListener> extraListeners) {
        dispatchSuccess(filePath, listener, extraListeners);
    }

    public final void dispatchSuccess(@NonNull String filePath, @Nullable AudioLoadListener listener, @Nullable CopyOnWriteArraySet<AudioLoadListener> extraListeners) {
        if (listener != null) {
            listener.onSuccess(filePath);
        }
        // CopyOnWriteArraySet iterates over a snapshot, so a listener added during dispatch is not
        // called this time.
        if (extraListeners != null && !extraListeners.isEmpty()) {
            for (AudioLoadListener audioLoadListener : extraListeners) {
                audioLoadListener.onSuccess(filePath);
            }
        }
    }

    public final void reportProgress(long bytesRead, long totalLength, @NonNull AudioLoadListener listener, @Nullable CopyOnWriteArraySet<AudioLoadListener> extraListeners) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            dispatchProgress(bytesRead, totalLength, listener, extraListeners);
        } else {
            UiExecutor.post(() -> postProgress(bytesRead, totalLength, listener, extraListeners));
        }
    }

    private void postProgress(long bytesRead, long totalLength, AudioLoadListener listener, CopyOnWriteArraySet<AudioLoadListener> extraListeners) {
        dispatchProgress(bytesRead, totalLength, listener, extraListeners);
    }

    public final void dispatchProgress(long bytesRead, long totalLength, @Nullable AudioLoadListener listener, @Nullable CopyOnWriteArraySet<AudioLoadListener> extraListeners) {
        if (listener != null) {
            listener.onProgress(bytesRead, totalLength);
        }
        if (extraListeners != null && !extraListeners.isEmpty()) {
            for (AudioLoadListener audioLoadListener : extraListeners) {
                audioLoadListener.onProgress(bytesRead, totalLength);
            }
        }
    }

    public final void reportError(@NonNull ErrorInfo errorInfo, @Nullable AudioLoadListener listener, @Nullable CopyOnWriteArraySet<AudioLoadListener> extraListeners) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            dispatchError(errorInfo, listener, extraListeners);
        } else {
            UiExecutor.post(() -> postError(errorInfo, listener, extraListeners));
        }
    }

    private void postError(ErrorInfo errorInfo, AudioLoadListener listener, CopyOnWriteArraySet<AudioLoadListener> extraListeners) {
        dispatchError(errorInfo, listener, extraListeners);
    }

    public final void dispatchError(@NonNull ErrorInfo errorInfo, @Nullable AudioLoadListener listener, @Nullable CopyOnWriteArraySet<AudioLoadListener> extraListeners) {
        if (listener != null) {
            listener.onError(errorInfo);
        }
        if (extraListeners == null || extraListeners.isEmpty()) {
            return;
        }
        for (AudioLoadListener audioLoadListener : extraListeners) {
            if (audioLoadListener != null) {
                audioLoadListener.onError(errorInfo);
            }
        }
    }

    /**
     * Asynchronously download an IM server audio resource.
     * The loaded file path is passed to {@link AudioLoadListener#onSuccess}.
     * If the resource is already cached, {@code onSuccess} is reported without downloading.
     *
     * @param url      the URL of the remote audio resource
     * @param listener callback notified of progress, success or failure
     */
    public void loadAudioAsync(@NonNull String url, @NonNull AudioLoadListener listener) {
        // Drops a leading "im_", for example "im_abc" becomes "abc".
        String pureUrl = url.startsWith("im_") ? (url.substring(3)) : url;

        AIMMediaService mediaService = mediaHolder.mediaService;
        // you are not login
        if (mediaService == null) {
            ErrorInfo errorInfo = new ErrorInfo(-4,
                    String.format("%s, you are not login.", "load audio fail, url: " + pureUrl));
            // This error is delivered directly on the calling thread rather than through
            // reportError.
            listener.onError(errorInfo);
            Log2.logError(TAG, errorInfo.toString());
            return;
        }

        // extract the constant portion of the URL as the cache key
        String keyId = UrlHelper.normalize(mediaService.GetUrlConstantPart(pureUrl));

        // Fast path: return cached file immediately
        String cachedPath = fileCache.getCachedPath(keyId);
        if (!TextUtils.isEmpty(cachedPath)) {
            // A cache hit has no in-flight task, so only this listener is told.
            reportSuccess(cachedPath, listener, null);
            return;
        }

        // Deduplication: reuse an in-flight download for the same resource
        LoadTask task;
        // This lock is the same one LoadTask uses. addCallback fails once a task has finished, and
        // a new task then replaces it under the same key.
        synchronized (pendingLoads) {
            LoadTask existing = pendingLoads.get(keyId);
            if (existing != null && existing.addCallback(listener)) {
                return; // joined an existing in-flight download
            }
            // First request (or the previous task had already finished): create a new task
            task = new LoadTask(pendingLoads, pureUrl, keyId, listener);
            pendingLoads.put(keyId, task);
        }

        // Submitted outside the map lock; the executor serializes through its own monitor.
        downloadExecutor.submitOrQueue(task);
    }

    /**
     * Returns the locally cached file path for the given URL; an empty string when not logged in.
     */
    public String getCachedAudioPath(String url) {
        String pureUrl = url.startsWith("im_") ? (url.substring(3)) : url;

        AIMMediaService mediaService = mediaHolder.mediaService;
        // you are not login
        if (mediaService == null) {
            ErrorInfo errorInfo = new ErrorInfo(-4,
                    String.format("%s, you are not login.", "load audio fail, url: " + pureUrl));
            Log2.logError(TAG, errorInfo.toString());
            // Returns an empty string when not logged in.
            return "";
        }

        // extract the constant portion of the URL as the cache key
        String hash = UrlHelper.normalize(mediaService.GetUrlConstantPart(pureUrl));
        return fileCache.getCachedPath(hash);
    }

    /**
     * Runs downloads with at most three at a time; further tasks wait in a queue.
     */
    public class DownloadExecutor extends ThreadPoolExecutor {
        /**
         * Guarded by this executor's monitor. It counts tasks between beforeExecute and
         * afterExecute.
         */
        public int runningCount;
        public ConcurrentLinkedQueue<LoadTask> waitingTasks = new ConcurrentLinkedQueue<>();

        public DownloadExecutor() {
            // No core threads and a SynchronousQueue, so every submit gets a thread. The limit of
            // three comes from runningCount, and idle threads end after 60 seconds.
            super(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<>(), new ThreadFactory() {
                public AtomicInteger counter = new AtomicInteger(0);

                @Override
                public Thread newThread(@NonNull Runnable runnable) {
                    return new Thread(runnable, "im_audio_download" + counter.incrementAndGet());
                }
            });
        }

        @Override
        public void afterExecute(Runnable runnable, Throwable t) {
            super.afterExecute(runnable, t);
            synchronized (this) {
                // This runs on the worker after its task ends. Handing off the next waiting task
                // here keeps the queue draining.
                runningCount--;
                // start the next waiting task, if any
                submitOrQueue(waitingTasks.poll());
            }
        }

        @Override
        public void beforeExecute(Thread thread, Runnable runnable) {
            synchronized (this) {
                runningCount++;
            }
            super.beforeExecute(thread, runnable);
        }

        public synchronized void submitOrQueue(LoadTask task) {
            if (task == null) {
                return;
            }
            // Once three tasks are running, further tasks wait in FIFO order.
            if (runningCount >= 3) {
                waitingTasks.add(task);
            } else {
                submit(task);
            }
        }
    }

    /**
     * One download per cache key. The first caller is the primary listener, and callers that
     * arrive before it finishes are added as extra listeners.
     */
    public class LoadTask implements Runnable {
        public boolean finished;
        public CopyOnWriteArraySet<AudioLoadListener> extraListeners;
        /**
         * Progress goes to the primary listener and to every extra listener.
         */
        public ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onProgress(long currentSize, long totalSize) {
                IMAudioLoader.this.reportProgress(currentSize, totalSize, LoadTask.this.listener, LoadTask.this.extraListeners);
            }
        };
        public final Map<String, LoadTask> registry;
        public String urlKey;
        public String cacheKey;
        public AudioLoadListener listener;

        public LoadTask(@NonNull Map<String, LoadTask> registry, @NonNull String url, @NonNull String cacheKey,
                @NonNull AudioLoadListener listener) {
            this.registry = registry;
            this.urlKey = url;
            this.cacheKey = cacheKey;
            this.listener = listener;
        }

        // Remove from registry so a later request triggers a fresh load
        public final void markFinished() {
            synchronized (registry) {
                finished = true;
                registry.remove(cacheKey);
            }
        }

        public boolean addCallback(@NonNull AudioLoadListener listener) {
            synchronized (registry) {
                if (finished) {
                    return false;
                }
                if (extraListeners == null) {
                    extraListeners = new CopyOnWriteArraySet<>();
                }
                extraListeners.add(listener);
                return true;
            }
        }

        @Override
        public void run() {
            try {
                String filePath = IMAudioLoader.this.loadAudioFile(urlKey, cacheKey, progressListener);
                // Finishing before reporting means no listener can join after extraListeners is
                // read. Later callers then hit the cache or start a new task.
                markFinished();
                IMAudioLoader.this.reportSuccess(filePath, listener, extraListeners);
            } catch (ErrorInfo e) {
                // Also cleared on failure, so the next request retries the download.
                markFinished();
                IMAudioLoader.this.reportError(e, listener, extraListeners);
                Log2.logError(TAG, "load image fail: " + e.toString());
            }
        }
    }

    public static class InstanceHolder {
        public static final IMAudioLoader instance = new IMAudioLoader();

        public static IMAudioLoader getInstance() {
            return instance;
        }
    }
}
