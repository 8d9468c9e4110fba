package unnamed;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LifecycleRequestManager implements ComponentLifecycle, ComponentCallbacks2 {

    public static final RequestOptions bitmapOptions;

    static {
        // Locked because this single static instance is shared by every asBitmap call.
        bitmapOptions = RequestOptions.decodeTypeOf(Bitmap.class).lock();
        RequestOptions gifOptions = RequestOptions.decodeTypeOf(GifDrawable.class).lock();
    }

    static {
        RequestOptions downloadOnlyOptions =
                RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)
                        .priority(Priority.LOW)
                        .skipMemoryCache(true);
    }

    public final Glide glideInstance;
    public final Context context;
    /**
     * Lifecycle callbacks to notify the manager of lifecycle events.
     */
    public final Lifecycle lifecycle;

    public final ConnectivityMonitor connectivityMonitor;
    public final CopyOnWriteArrayList<RequestListener<Object>> defaultRequestListeners;
    /**
     * Gives access to the request managers below this one.
     */
    @GuardedBy("this")
    public final RequestTreeNode treeNode;
    /**
     * Tracks the requests of this manager.
     */
    @GuardedBy("this")
    public final RequestTracker requestTracker;

    public final Runnable addSelfToLifecycle =
            new Runnable() {
                @Override
                public void run() {
                    lifecycle.addListener(LifecycleRequestManager.this);
                }
            };

    @GuardedBy("this")
    public RequestOptions defaultRequestOptions;
    /**
     * Targets being managed by this manager.
     */
    @GuardedBy("this")
    public final TargetTracker pendingRequests = new TargetTracker();

    public boolean shouldTrimOnLowMemory;

    public LifecycleRequestManager(
            @NonNull Glide glide,
            @NonNull Lifecycle lifecycle,
            @NonNull RequestTreeNode treeNode,
            @NonNull Context context) {
        this(
                glide,
                lifecycle,
                treeNode,
                new RequestTracker(),
                glide.getConnectivityMonitorFactory(),
                context);
    }

    public LifecycleRequestManager(Glide glide, Lifecycle lifecycle, RequestTreeNode treeNode, RequestTracker requestTracker, ConnectivityMonitorFactory factory, Context context) {
        this.glideInstance = glide;

        this.lifecycle = lifecycle;
        this.treeNode = treeNode;
        this.requestTracker = requestTracker;
        this.context = context;

        // The application context is passed so the monitor keeps no reference to a shorter-lived
        // context.
        connectivityMonitor = factory.build(context.getApplicationContext(), new ConnectivityListener(requestTracker));

        // Off the main thread the listener is added by a posted task, so it is registered on the
        // main thread; onDestroy removes that task if it has not run.
        if (!Util.isOnMainThread()) {
            Util.postOnMainThread(addSelfToLifecycle);
        } else {
            lifecycle.addListener(this);
        }
        lifecycle.addListener(connectivityMonitor);

        // A separate copy, so listeners changed through this manager do not alter the registry's
        // list, and iteration is safe during changes.
        defaultRequestListeners =
                new CopyOnWriteArrayList<>(glide.getRegistry().getDefaultRequestListeners());
        setRequestOptions(glide.getRegistry().getDefaultRequestOptions());

        // Registered last, after every field has been set.
        glide.registerRequestManager(this);
    }

    public synchronized void resumeRequests() {
        requestTracker.resumeRequests();
    }

    /**
     * Stores a sealed copy of the given options as the default options of this manager.
     *
     * @param requestOptions the options to copy.
     */
    public synchronized void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // Cloned and then sealed, so later changes to the caller's options never reach this
        // manager's defaults.
        RequestOptions defaultOptions = requestOptions.clone();
        defaultOptions.seal();
        this.defaultRequestOptions = defaultOptions;
    }

    /**
     * Clears the request of the given target, if there is a target.
     *
     * @param target The Target to cancel loads for.
     */
    public void clear(@Nullable final Target<?> target) {
        if (target == null) {
            return;
        }
        clearRequest(target);
    }

    public List<RequestListener<Object>> getDefaultRequestListeners() {
        return defaultRequestListeners;
    }

    /**
     * Pauses the requests tracked by this manager.
     */
    public synchronized void pauseRequests() {
        requestTracker.pauseRequests();
    }

    /**
     * @see #asDrawable()
     */
    @CheckResult
    @NonNull
    public RequestBuilder<Drawable> loadFile(@Nullable File file) {
        return asDrawable().load(file);
    }

    /**
     * Returns a request builder that will load a {@link Drawable}.
     */
    @CheckResult
    @NonNull
    public RequestBuilder<Drawable> asDrawable() {
        return createRequestBuilder(Drawable.class);
    }

    /**
     * Tracks the given target and the given request.
     *
     * @param target  The target wrapping the given request.
     * @param request The request to track.
     */
    public synchronized void trackRequest(@NonNull Target<?> target, @NonNull Request request) {
        // The target and its request are tracked together; clearRemoved undoes both.
        pendingRequests.add(target);
        requestTracker.addRequest(request);
    }

    @CheckResult
    @NonNull
    public <ResourceType> RequestBuilder<ResourceType> createRequestBuilder(
            @NonNull Class<ResourceType> clazz) {
        return new RequestBuilder(glideInstance, this, clazz, context);
    }

    @NonNull
    public <T> TransitionOptions<?, T> getTransitionOptions(Class<T> transcodeClass) {
        return glideInstance.getRegistry().getTransitionOptions(transcodeClass);
    }

    /**
     * Order matters: this manager's tracker is tried first, then the other managers through Glide,
     * and only if neither owns the request is it cleared directly.
     */
    public final void clearRequest(@NonNull Target<?> target) {
        boolean isOwnedByUs = clearRemoved(target);
        Request request = target.getRequest();
        if (!isOwnedByUs && !glideInstance.removeFromManagers(target) && request != null) {
            target.setRequest(null);
            request.clear();
        }
    }

    /**
     * Returns true when the target has no request or this tracker owned and cleared it; false
     * means the request belongs elsewhere.
     */
    public synchronized boolean clearRemoved(@NonNull Target<?> target) {
        Request request = target.getRequest();
        // A target without a request has nothing left to clear.
        if (request == null) {
            return true;
        }
        // The target is dropped and detached only after the tracker confirms it held the request.
        if (requestTracker.clearAndRemove(request)) {
            pendingRequests.remove(target);
            target.setRequest(null);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Pauses all requests of this manager and of all its descendants.
     */
    public synchronized void pauseAllRequests() {
        pauseTrackedRequests();
        // Holds this manager's lock and takes each descendant's lock in turn.
        for (LifecycleRequestManager LifecycleRequestManager : treeNode.getDescendants()) {
            LifecycleRequestManager.pauseTrackedRequests();
        }
    }

    public synchronized void pauseTrackedRequests() {
        requestTracker.pauseAllRequests();
    }

    /**
     * A variant of {@link #asDrawable()} that loads a {@link Bitmap} with the bitmap decode options.
     *
     * @see #asDrawable()
     */
    @CheckResult
    @NonNull
    public RequestBuilder<Bitmap> asBitmap() {
        // Applies the shared locked bitmapOptions to a new builder.
        return createRequestBuilder(Bitmap.class).apply(bitmapOptions);
    }

    public synchronized RequestOptions getDefaultRequestOptions() {
        return defaultRequestOptions;
    }

    @Override
    public synchronized String toString() {
        return super.toString() + "{tracker=" + requestTracker + ", treeNode=" + treeNode + "}";
    }

    /**
     * Lifecycle callback that resumes requests.
     */
    @Override
    public synchronized void onStart() {
        resumeRequests();
        pendingRequests.onStart();
    }

    /**
     * Lifecycle callback that pauses requests.
     */
    @Override
    public synchronized void onStop() {
        pauseRequests();
        pendingRequests.onStop();
    }

    /**
     * Lifecycle callback that clears all targets and requests and unregisters this manager.
     */
    @Override
    public synchronized void onDestroy() {
        // Targets are notified first, then their requests are cleared, then this manager stops
        // receiving lifecycle events and Glide drops it.
        pendingRequests.onDestroy();
        for (Target<?> target : pendingRequests.getAll()) {
            clear(target);
        }
        pendingRequests.clear();
        requestTracker.clearRequests();
        lifecycle.removeListener(this);
        lifecycle.removeListener(connectivityMonitor);
        // Cancels the posted registration if the constructor's task has not run yet.
        Util.removeFromMainThread(addSelfToLifecycle);
        glideInstance.unregisterRequestManager(this);
    }

    @Override
    public void onTrimMemory(int level) {
        // Only the moderate trim level pauses requests, and only when shouldTrimOnLowMemory is
        // true; it is false by default.
        if (level == TRIM_MEMORY_MODERATE && shouldTrimOnLowMemory) {
            pauseAllRequests();
        }
    }

    @Override
    public void onLowMemory() {
        // Do nothing.
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Do nothing.
    }

    public class ConnectivityListener implements ConnectivityMonitor.ConnectivityListener {
        @GuardedBy("RequestManager.this")
        public final RequestTracker requestTracker;

        public ConnectivityListener(@NonNull RequestTracker requestTracker) {
            this.requestTracker = requestTracker;
        }

        @Override
        public void onConnectivityChanged(boolean isConnected) {
            if (isConnected) {
                // Only a reconnect restarts requests; a lost connection changes nothing. The lock
                // is the owning manager's, matching the other tracker calls.
                synchronized (LifecycleRequestManager.this) {
                    requestTracker.restartRequests();
                }
            }
        }
    }
}
