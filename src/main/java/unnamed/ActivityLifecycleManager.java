/*
 * Fans Android lifecycle events out to registered listeners, kept in four weak-reference lists
 * (one per listener kind) plus a strongly held callback list. registerListener and
 * unregisterListener act at once on the main thread and otherwise defer the work through
 * UiExecutor.post. They route each listener, by its first matching interface, to the typed add or
 * remove method. Each dispatch method walks a copy of its list and skips cleared references, so
 * listeners may register or unregister during a callback. The resume and pause dispatches also
 * maintain the flag that isForeground() reports.
 */
package unnamed;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.autonavi.utils.os.UiExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 对外传送的所有的Activity的生命流程事件
 */
public final class ActivityLifecycleManager implements ActivityLifecycle {

    /**
     * Weak references let a registered listener be garbage collected without unregistering; a
     * cleared entry stays in its list and dispatch passes over it.
     */
    public final List<WeakReference<ActivityListener>> activityListeners = new ArrayList<>();
    public final List<WeakReference<ServiceListener>> serviceListeners = new ArrayList<>();
    public final List<WeakReference<FragmentListener>> fragmentListeners = new ArrayList<>();
    public final List<WeakReference<ResumeListener>> resumeListeners = new ArrayList<>();
    /**
     * Unlike the other lists this holds callbacks strongly, and duplicates are judged by equals
     * through contains rather than by reference identity.
     */
    public final List<LifecycleCallback> callbacks = new ArrayList<>();

    /**
     * Set true by dispatchActivityResumed and false by dispatchActivityPaused;
     * dispatchActivityStopped leaves it alone, so it reflects whichever of resume or pause came
     * last.
     */
    public boolean isForeground = false;

    public static ActivityLifecycleManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Holder idiom: INSTANCE is created when this class is first initialized, on the first
     * getInstance call or direct field access, and JVM class initialization makes that creation
     * happen once even across threads.
     */
    public static class InstanceHolder {
        public static final ActivityLifecycleManager INSTANCE = new ActivityLifecycleManager();

        public static ActivityLifecycleManager get() {
            return INSTANCE;
        }
    }

    @Override
    public void dispatchActivityCreated(@Nullable final Class<?> clazz) {
        // A null class or an empty list skips dispatch; iterating a copy means a listener that
        // registers or unregisters from inside its callback cannot break the loop with a
        // ConcurrentModificationException.
        if (clazz != null && activityListeners.size() > 0) {
            for (WeakReference<ActivityListener> wa : new ArrayList<>(activityListeners)) {
                // get() returns null once the listener has been collected, so such entries receive
                // nothing.
                final ActivityListener a = wa.get();
                if (a != null) {
                    a.onActivityCreated(clazz);
                }
            }
        }
    }

    @Override
    public void dispatchActivityDestroyed(@Nullable final Class<?> clazz) {
        if (clazz != null && activityListeners.size() > 0) {
            for (WeakReference<ActivityListener> wa : new ArrayList<>(activityListeners)) {
                final ActivityListener a = wa.get();
                if (a != null) {
                    a.onActivityDestroyed(clazz);
                }
            }
        }
    }

    @Override
    public void dispatchServiceCreated(@Nullable final Class<?> clazz) {
        if (clazz != null && serviceListeners.size() > 0) {
            for (WeakReference<ServiceListener> wa : new ArrayList<>(serviceListeners)) {
                final ServiceListener a = wa.get();
                if (a != null) {
                    a.onServiceCreated(clazz);
                }
            }
        }
    }

    @Override
    public void dispatchServiceDestroyed(@Nullable final Class<?> clazz) {
        if (clazz != null && serviceListeners.size() > 0) {
            for (WeakReference<ServiceListener> wa : new ArrayList<>(serviceListeners)) {
                final ServiceListener a = wa.get();
                if (a != null) {
                    a.onServiceDestroyed(clazz);
                }
            }
        }

    }

    @Override
    public void dispatchFragmentCreated(@Nullable final Class<?> clazz) {
        if (clazz != null && fragmentListeners.size() > 0) {
            for (WeakReference<FragmentListener> wa : new ArrayList<>(fragmentListeners)) {
                final FragmentListener a = wa.get();
                if (a != null) {
                    a.onFragmentCreated(clazz);
                }
            }
        }
    }

    @Override
    public void dispatchFragmentDestroyed(@Nullable final Class<?> clazz) {
        if (clazz != null && fragmentListeners.size() > 0) {
            for (WeakReference<FragmentListener> wa : new ArrayList<>(fragmentListeners)) {
                final FragmentListener a = wa.get();
                if (a != null) {
                    a.onFragmentDestroyed(clazz);
                }
            }
        }
    }

    @Override
    public void dispatchActivityResumed(@Nullable final Class<?> clazz) {
        // The flag is set before the null check, so even a null class marks the app as foreground.
        isForeground = true;
        if (clazz != null && resumeListeners.size() > 0) {
            for (WeakReference<ResumeListener> wa : new ArrayList<>(resumeListeners)) {
                final ResumeListener a = wa.get();
                if (a != null) {
                    a.onActivityResumed(clazz);
                }
            }
        }
    }

    @Override
    public void dispatchActivityStopped(@Nullable final Class<?> clazz) {
        // Stopped events go to the same ResumeListener list as resumed and paused events.
        if (clazz != null && resumeListeners.size() > 0) {
            for (WeakReference<ResumeListener> wa : new ArrayList<>(resumeListeners)) {
                final ResumeListener a = wa.get();
                if (a != null) {
                    a.onActivityStopped(clazz);
                }
            }
        }
    }

    @Override
    public void dispatchActivityPaused(@NonNull final Class<?> clazz) {
        // Cleared before the null check, as in the resume case, so any paused event marks the app
        // as not in the foreground.
        isForeground = false;
        if (clazz != null && resumeListeners.size() > 0) {
            for (WeakReference<ResumeListener> wa : new ArrayList<>(resumeListeners)) {
                final ResumeListener a = wa.get();
                if (a != null) {
                    a.onActivityPaused(clazz);
                }
            }
        }
    }

    @Override
    public boolean isForeground() {
        String message = "ActivityLifeCycleManager:isForeground: " + isForeground;
        return isForeground;
    }

    public final void addActivityListener(@NonNull final ActivityListener listener) {
        // Duplicates are detected by reference identity against live entries, so adding the same
        // listener twice keeps one entry; an entry whose referent was collected never matches.
        for (WeakReference<ActivityListener> wa : activityListeners) {
            if (listener == wa.get()) {
                return;
            }
        }
        activityListeners.add(new WeakReference<>(listener));
    }

    public final void removeActivityListener(@NonNull final ActivityListener listener) {
        for (WeakReference<ActivityListener> wa : activityListeners) {
            if (listener == wa.get()) {
                // The loop breaks right after remove because continuing to iterate a list just
                // modified by remove would throw ConcurrentModificationException; add keeps at
                // most one entry per listener, so one removal is enough.
                activityListeners.remove(wa);
                break;
            }
        }
    }

    public final void addServiceListener(@NonNull final ServiceListener listener) {
        for (WeakReference<ServiceListener> wa : serviceListeners) {
            if (listener == wa.get()) {
                return;
            }
        }
        serviceListeners.add(new WeakReference<>(listener));
    }

    public final void removeServiceListener(@NonNull final ServiceListener listener) {
        for (WeakReference<ServiceListener> wa : serviceListeners) {
            if (listener == wa.get()) {
                serviceListeners.remove(wa);
                break;
            }
        }
    }

    public final void addFragmentListener(@NonNull final FragmentListener listener) {
        for (WeakReference<FragmentListener> wa : fragmentListeners) {
            if (listener == wa.get()) {
                return;
            }
        }
        fragmentListeners.add(new WeakReference<>(listener));
    }

    public final void removeFragmentListener(@NonNull final FragmentListener listener) {
        for (WeakReference<FragmentListener> wa : fragmentListeners) {
            if (listener == wa.get()) {
                fragmentListeners.remove(wa);
                break;
            }
        }
    }

    public final void addResumeListener(@NonNull final ResumeListener listener) {
        for (WeakReference<ResumeListener> wa : resumeListeners) {
            if (listener == wa.get()) {
                return;
            }
        }
        resumeListeners.add(new WeakReference<>(listener));
    }

    public final void removeResumeListener(@NonNull final ResumeListener listener) {
        for (WeakReference<ResumeListener> wa : resumeListeners) {
            if (listener == wa.get()) {
                resumeListeners.remove(wa);
                break;
            }
        }
    }

    public final void addCallback(final LifecycleCallback callback) {
        // A null callback is ignored, and one equal to a callback already present is not added
        // again.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public final void removeCallback(final LifecycleCallback callback) {
        // Removes the first element equal to the argument; a callback that is not present leaves
        // the list unchanged.
        callbacks.remove(callback);
    }

    @Override
    public void registerListener(@NonNull final LifecycleEvent listener) {
        // Off the main thread the add is deferred through UiExecutor.post, so the listener is not
        // yet registered when this method returns.
        if (isMainThread()) {
            addListenerByType(listener);
        } else {
            UiExecutor.post(new Runnable() {
                @Override
                public void run() {
                    addListenerByType(listener);
                }
            });
        }
    }

    public final void addListenerByType(@NonNull final LifecycleEvent listener) {
        // Checks run in a fixed order, so a listener implementing several interfaces lands only in
        // the first matching list (activity, then fragment, service, resume, callback); a
        // LifecycleEvent matching none of them is dropped without effect.
        if (listener instanceof ActivityListener) {
            addActivityListener((ActivityListener) listener);
        } else if (listener instanceof FragmentListener) {
            addFragmentListener((FragmentListener) listener);
        } else if (listener instanceof ServiceListener) {
            addServiceListener((ServiceListener) listener);
        } else if (listener instanceof ResumeListener) {
            addResumeListener((ResumeListener) listener);
        } else if (listener instanceof LifecycleCallback) {
            addCallback((LifecycleCallback) listener);
        }
    }

    public void unregisterListener(@NonNull final LifecycleEvent listener) {
        // Removal mirrors registration: immediate on the main thread, deferred otherwise, so a
        // dispatch that runs before the posted removal can still reach the listener.
        if (isMainThread()) {
            removeListenerByType(listener);
        } else {
            UiExecutor.post(new Runnable() {
                @Override
                public void run() {
                    removeListenerByType(listener);
                }
            });
        }
    }

    public final void removeListenerByType(@NonNull final LifecycleEvent listener) {
        // Uses the same check order as addListenerByType, so removal looks in the same list the
        // listener was added to.
        if (listener instanceof ActivityListener) {
            removeActivityListener((ActivityListener) listener);
        } else if (listener instanceof FragmentListener) {
            removeFragmentListener((FragmentListener) listener);
        } else if (listener instanceof ServiceListener) {
            removeServiceListener((ServiceListener) listener);
        } else if (listener instanceof ResumeListener) {
            removeResumeListener((ResumeListener) listener);
        } else if (listener instanceof LifecycleCallback) {
            removeCallback((LifecycleCallback) listener);
        }
    }

    public final boolean isMainThread() {
        // Compares the main looper's thread with the current thread by identity.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
