/*
 * Static registry of listeners keyed by page object. PageManager dispatches show and hide as pages
 * open and close, and its lifecycle forwards activity pause and resume to the top page. Each
 * dispatch copies the page's list under the lock and calls the listeners outside it, so a listener
 * may add or remove listeners during dispatch without a ConcurrentModificationException.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-page listeners of visibility and lifecycle; the page stack sends the events.
 */
public class PageEventBus {
    /**
     * Entries stay until PageManager drops them when the page closes.
     */
    private static final Map<Object, List<PageVisibilityListener>> visibility = new HashMap<>();
    private static final Map<Object, List<PageLifecycleListener>> lifecycle = new HashMap<>();

    public static synchronized void addVisibilityListener(Object page, PageVisibilityListener listener) {
        // Duplicates are kept, so adding the same listener twice makes it fire twice.
        visibility.computeIfAbsent(page, k -> new ArrayList<>()).add(listener);
    }

    public static synchronized void addLifecycleListener(Object page, PageLifecycleListener listener) {
        lifecycle.computeIfAbsent(page, k -> new ArrayList<>()).add(listener);
    }

    /**
     * Drops only the visibility listeners, while clearListeners drops the lifecycle ones; that is
     * why finishPage calls both.
     */
    public static synchronized void removeListeners(Object page) {
        visibility.remove(page);
    }

    public static synchronized void clearListeners(Object page) {
        lifecycle.remove(page);
    }

    public static void dispatchShow(Object page) {
        // For the same event, visibility listeners always run before lifecycle listeners.
        for (PageVisibilityListener listener : visibilityOf(page)) {
            listener.onShow();
        }
        for (PageLifecycleListener listener : lifecycleOf(page)) {
            listener.onShowReport();
        }
    }

    public static void dispatchHide(Object page) {
        for (PageVisibilityListener listener : visibilityOf(page)) {
            listener.onHide();
        }
        for (PageLifecycleListener listener : lifecycleOf(page)) {
            listener.onHideReport();
        }
    }

    public static void dispatchActivityPause(Object page) {
        for (PageLifecycleListener listener : lifecycleOf(page)) {
            listener.onActivityPause();
        }
    }

    public static void dispatchActivityResume(Object page) {
        for (PageLifecycleListener listener : lifecycleOf(page)) {
            listener.onActivityResume();
        }
    }

    private static synchronized List<PageVisibilityListener> visibilityOf(Object page) {
        List<PageVisibilityListener> list = visibility.get(page);
        // A copy, so dispatch iterates outside the lock; a page with no listeners gets an empty
        // list.
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    private static synchronized List<PageLifecycleListener> lifecycleOf(Object page) {
        List<PageLifecycleListener> list = lifecycle.get(page);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }
}
