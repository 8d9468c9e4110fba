/*
 * Keeps one process-wide registry of download listeners in three weakly held lists, one for each
 * listener kind. Each notify method fans its event out to the live listeners of the matching kind.
 * Registration normally goes through dispatch, which moves to the main thread through UiExecutor
 * when needed and then lets dispatchTo sort the listener into the right list by type. The notify
 * methods run on whatever thread calls them.
 */
package unnamed;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.autonavi.utils.os.UiExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

// Listeners are held weakly; events are dispatched over a snapshot of each list
public final class ListenerDispatcher implements DownloadManager {
    /**
     * Nothing in this class removes entries whose referent has been collected; readers skip them
     * by checking get() for null.
     */
    public final List<WeakReference<DownloadManager.ProgressListener>> progressListeners = new ArrayList<>();
    public final List<WeakReference<DownloadManager.CompleteListener>> completeListeners = new ArrayList<>();
    public final List<WeakReference<DownloadManager.ErrorListener>> errorListeners = new ArrayList<>();

    /**
     * The JVM initializes this nested class, and so creates INSTANCE, once and lazily on first
     * use, such as the first getInstance call.
     */
    public static class SingletonHolder {
        public static final ListenerDispatcher INSTANCE;

        static {
            INSTANCE = new ListenerDispatcher();
        }

        public static ListenerDispatcher getInstance() {
            return INSTANCE;
        }
    }

    public static ListenerDispatcher getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Duplicates are detected by identity against live referents, so adding the same listener
     * twice keeps one entry; a cleared entry never matches and is not reused.
     */
    public final void addCompleteListener(@NonNull DownloadManager.CompleteListener completeListener) {
        for (WeakReference<DownloadManager.CompleteListener> next : completeListeners) {
            if (next.get() == completeListener) {
                return;
            }
        }
        completeListeners.add(new WeakReference<DownloadManager.CompleteListener>(completeListener));
    }

    /**
     * Uses the same identity-based deduplication as addCompleteListener.
     */
    public final void addErrorListener(@NonNull DownloadManager.ErrorListener errorListener) {
        for (WeakReference<DownloadManager.ErrorListener> next : errorListeners) {
            if (next.get() == errorListener) {
                return;
            }
        }
        errorListeners.add(new WeakReference<DownloadManager.ErrorListener>(errorListener));
    }

    /**
     * Uses the same identity-based deduplication as addCompleteListener.
     */
    public final void addProgressListener(@NonNull DownloadManager.ProgressListener progressListener) {
        for (WeakReference<DownloadManager.ProgressListener> next : progressListeners) {
            if (next.get() == progressListener) {
                return;
            }
        }
        progressListeners.add(new WeakReference<DownloadManager.ProgressListener>(progressListener));
    }

    /**
     * Compares threads, not loopers, so this is true only on the thread that runs the main looper.
     */
    public final boolean isMainThread()  {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    @Override
    public void notifyErrorStarted(@Nullable Class<?> cls, String str) {
        // A null class skips notification entirely, and the size check avoids copying an empty
        // list.
        if (cls != null && errorListeners.size() > 0) {
            // Iterating over a copy lets a callback register another listener on the same thread
            // without a ConcurrentModificationException; a listener added that way first hears the
            // next event.
            for (WeakReference<DownloadManager.ErrorListener> weakReference : new ArrayList<>(this.errorListeners)) {
                DownloadManager.ErrorListener errorListener = weakReference.get();
                if (errorListener != null) {
                    errorListener.onErrorStarted(cls, str);
                }
            }
        }
    }

    @Override
    public void notifyErrorFinished(@Nullable Class<?> cls, String str) {
        // Uses the same null-class and empty-list guards as notifyErrorStarted.
        if (cls != null && errorListeners.size() > 0) {
            for (WeakReference<DownloadManager.ErrorListener> weakReference : new ArrayList<>(this.errorListeners)) {
                DownloadManager.ErrorListener errorListener = weakReference.get();
                if (errorListener != null) {
                    errorListener.onErrorFinished(cls, str);
                }
            }
        }
    }

    @Override
    public void notifyCompleteStarted(@Nullable Class<?> cls, String str) {
        // Uses the same null-class and empty-list guards as notifyErrorStarted.
        if (cls != null && completeListeners.size() > 0) {
            for (WeakReference<DownloadManager.CompleteListener> weakReference : new ArrayList<>(this.completeListeners)) {
                DownloadManager.CompleteListener completeListener = weakReference.get();
                if (completeListener != null) {
                    completeListener.onCompleteStarted(cls, str);
                }
            }
        }
    }

    @Override
    public void notifyCompleteFinished(@Nullable Class<?> cls, String str) {
        // Uses the same null-class and empty-list guards as notifyErrorStarted.
        if (cls != null && completeListeners.size() > 0) {
            for (WeakReference<DownloadManager.CompleteListener> weakReference : new ArrayList<>(this.completeListeners)) {
                DownloadManager.CompleteListener completeListener = weakReference.get();
                if (completeListener != null) {
                    completeListener.onCompleteFinished(cls, str);
                }
            }
        }
    }

    @Override
    public void notifyProgressStarted(@Nullable Class<?> cls, String str) {
        // Uses the same null-class and empty-list guards as notifyErrorStarted.
        if (cls != null && progressListeners.size() > 0 ) {
            for (WeakReference<DownloadManager.ProgressListener> weakReference : new ArrayList<>(this.progressListeners)) {
                DownloadManager.ProgressListener progressListener = weakReference.get();
                if (progressListener != null) {
                    progressListener.onProgressStarted(cls, str);
                }
            }
        }
    }

    @Override
    public void notifyProgressFinished(@Nullable Class<?> cls, String str) {
        // Uses the same null-class and empty-list guards as notifyErrorStarted.
        if (cls != null && progressListeners.size() > 0) {
            for (WeakReference<DownloadManager.ProgressListener> weakReference : new ArrayList<>(this.progressListeners)) {
                DownloadManager.ProgressListener progressListener = weakReference.get();
                if (progressListener != null) {
                    progressListener.onProgressFinished(cls, str);
                }
            }
        }
    }

    /**
     * The checks run in the order ProgressListener, ErrorListener, CompleteListener and stop at
     * the first match. A listener that implements several kinds is therefore registered in only
     * one list, and one that implements none is ignored.
     */
    public final void dispatchTo(@NonNull DownloadManager.AnyListener listener) {
        if (listener instanceof DownloadManager.ProgressListener) {
            addProgressListener((DownloadManager.ProgressListener) listener);
            return;
        }
        if (listener instanceof DownloadManager.ErrorListener) {
            addErrorListener((DownloadManager.ErrorListener) listener);
            return;
        }
        if (listener instanceof DownloadManager.CompleteListener) {
            addCompleteListener((DownloadManager.CompleteListener) listener);
            return;
        }
    }

    /**
     * Off the main thread the registration is posted, so the listener sits in no list until that
     * task runs, and it misses events notified before then.
     */
    public void dispatch(@NonNull final DownloadManager.AnyListener listener) {
        if (isMainThread()) {
            dispatchTo(listener);
        } else {
            UiExecutor.post(new Runnable() {
                @Override
                public void run() {
                    dispatchTo(listener);
                }
            });
        }
    }
}
