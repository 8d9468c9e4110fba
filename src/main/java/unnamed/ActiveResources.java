/*
 * Keeps resources that are currently handed out in a map from key to weak reference, so a resource
 * can be found again while any consumer still holds its wrapper. Each reference registers with a
 * shared queue. A background loop started by the constructor blocks on that queue, and when a
 * wrapper is garbage collected it removes the entry. If the entry was cacheable, the loop wraps
 * the retained inner resource again and passes it to the release listener. activate, deactivate
 * and get lock this instance, and the listener must be set before any retained resource is
 * evicted, since eviction calls it without a check.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Contains cached resources that are actively in use by one or more consumers.
 */
public final class ActiveResources {

    /**
     * Only the key's latest reference is kept here; the shown methods touch this map only while
     * holding this instance's monitor.
     */
    @VisibleForTesting
    public final Map<KeyUpdater, ActiveResources.ResourceWeakReference> activeResources = new HashMap<>();
    public final boolean isCacheable;
    /**
     * The garbage collector enqueues each ResourceWeakReference here after its wrapper becomes
     * unreachable, unless release() cleared it first; cleanupReferences drains it.
     */
    public final ReferenceQueue<WrappedResource<?>> resourceReferenceQueue = new ReferenceQueue<>();
    public final Executor cleanupExecutor;
    public WrappedResource.ReleaseListener resourceListener;
    /**
     * Checked before each blocking wait in cleanupReferences; volatile so a write from another
     * thread reaches the cleanup thread.
     */
    public volatile boolean shutdown;

    @Nullable
    public volatile CleanupListener cleanupListener;

    public ActiveResources(boolean isCacheable) {
        // The default executor has one thread, which the cleanup loop occupies for as long as it
        // runs.
        this(
                isCacheable,
                java.util.concurrent.Executors.newSingleThreadExecutor(
                        new ThreadFactory() {
                            @Override
                            public Thread newThread(@NonNull final Runnable r) {
                                return new Thread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                // Lowers priority so the endlessly blocking cleanup
                                                // loop does not compete with foreground work.
                                                android.os.Process.setThreadPriority(
                                                        android.os.Process.THREAD_PRIORITY_BACKGROUND);
                                                r.run();
                                            }
                                        },
                                        "glide-active-resources");
                            }
                        }));
    }

    @VisibleForTesting
    public ActiveResources(boolean isCacheable, Executor monitorClearedResourcesExecutor) {
        this.isCacheable = isCacheable;
        this.cleanupExecutor = monitorClearedResourcesExecutor;
        // Starts the cleanup loop at construction, so the given executor must run it on its own
        // thread; running it on the caller's thread would never return.
        monitorClearedResourcesExecutor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        cleanupReferences();
                    }
                });
    }

    /**
     * Loops until shutdown, blocking in remove() until a collected reference arrives and then
     * evicting it; an interrupt restores the thread's interrupt flag and the loop goes on.
     */
    public void cleanupReferences() {
        while (!shutdown) {
            try {
                // The cast holds because activate is the only shown code that registers references
                // with this queue, and it registers only ResourceWeakReference.
                onResourceEvicted((ActiveResources.ResourceWeakReference) resourceReferenceQueue.remove());

                // This section for testing only.
                ActiveResources.CleanupListener current = cleanupListener;
                if (current != null) {
                    current.onCleaned();
                }
                // End for testing only.

            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * A second activation for the same key replaces the entry. The old reference is released,
     * which drops its strong hold and clears it so its later collection is never reported.
     */
    public synchronized void activate(KeyUpdater key, WrappedResource<?> resource) {
        ResourceWeakReference toPut =
                new ActiveResources.ResourceWeakReference(key, resource, resourceReferenceQueue, isCacheable);

        ResourceWeakReference removed = activeResources.put(key, toPut);
        if (removed != null) {
            removed.release();
        }
    }

    /**
     * Removing an absent key does nothing; a present one is released so the collector never
     * enqueues it.
     */
    public synchronized void deactivate(KeyUpdater key) {
        ResourceWeakReference removed = activeResources.remove(key);
        if (removed != null) {
            removed.release();
        }
    }

    @Nullable
    public synchronized WrappedResource<?> get(KeyUpdater key) {
        ResourceWeakReference activeRef = activeResources.get(key);
        if (activeRef == null) {
            return null;
        }

        WrappedResource<?> active = activeRef.get();
        if (active == null) {
            onResourceEvicted(activeRef);
        }
        return active;
    }

    public void setResourceListener(WrappedResource.ReleaseListener listener) {
        // Takes the listener's lock before this instance's lock; other code that holds both should
        // take them in the same order.
        synchronized (listener) {
            synchronized (this) {
                this.resourceListener = listener;
            }
        }
    }

    /**
     * Removes the entry, then re-exposes the data through a new cacheable, non-recyclable wrapper
     * for the same key. For example, if a collected wrapper had retained a DataResource, the
     * listener receives that same DataResource under the old key.
     */
    public void onResourceEvicted(@NonNull ActiveResources.ResourceWeakReference ref) {
        synchronized (this) {
            activeResources.remove(ref.key);
            // ref.resource is null when the wrapper was not memory cacheable, when retention was
            // off, or after release(); in those cases the eviction only removes the entry.
            if (!ref.isCacheable || ref.resource == null) {
                return;
            }
        }
        // This wrapper is built and reported after the synchronized block has ended, so the
        // listener runs without this instance's lock.
        WrappedResource<?> newResource =
                new WrappedResource<>(
                        ref.resource, /*isCacheable=*/ true, /*isRecyclable=*/ false, ref.key, resourceListener);
        resourceListener.onResourceReleased(ref.key, newResource);
    }

    @VisibleForTesting
    public interface CleanupListener {
        void onCleaned();
    }

    // Visible for testing.
    @VisibleForTesting
    public static final class ResourceWeakReference extends WeakReference<WrappedResource<?>> {
        public final KeyUpdater key;
        public final boolean isCacheable;

        @Nullable
        public DataResource<?> resource;

        public ResourceWeakReference(
                @NonNull KeyUpdater key,
                @NonNull WrappedResource<?> referent,
                @NonNull ReferenceQueue<? super WrappedResource<?>> queue,
                boolean isActiveResourceRetentionAllowed) {
            super(referent, queue);
            this.key = Preconditions.checkNotNull(key);
            // Retains the inner resource only when the wrapper is memory cacheable and the owner
            // allows retention; a cacheable wrapper must then hold a non-null resource or
            // construction fails.
            this.resource =
                    referent.isMemoryCacheable() && isActiveResourceRetentionAllowed
                            ? Preconditions.checkNotNull((DataResource<?>) referent.getResource())
                            : null;
            isCacheable = referent.isMemoryCacheable();
        }

        /**
         * Drops the strong hold and clears the weak referent, which also keeps this reference from
         * ever being enqueued.
         */
        public void release() {
            resource = null;
            clear();
        }
    }
}
