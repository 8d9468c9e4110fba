/*
 * Runs one activity's page stack. startPage builds the page and its stack entry by reflection,
 * pushes the entry, adds the fragment at once, hides the page below and dispatches hide and show.
 * finishPage reverses these steps and hands the closing page's result to its opener. The
 * constructor makes the newest manager the one PageStack's statics read. PageLifecycle forwards
 * activity pause and resume to the top page, and marks and loadedUrls collect web-page timings and
 * URLs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

/**
 * The activity's page stack: opens pages as fragments in its container, the top one visible, and
 * closes them again, telling each page's listeners when it shows or hides. The last one built is the running one that PageStack's static methods read.
 */
public class PageManager {
    /**
     * Set by each new manager, so it always refers to the most recently built one.
     */
    static PageManager current;

    private final FragmentActivity activity;
    private final ViewGroup container;
    /**
     * Must have a public constructor taking a Page, because startPage creates entries through it;
     * PageStackEntry is one such class.
     */
    private final Class<? extends Item> entryClass;
    private final AlertLayerHolder alertLayer;
    private final PageStack pageStack = new PageStack();
    private final PageLifecycle pageLifecycle = new PageLifecycle();

    public PageManager(FragmentActivity activity, ViewGroup container, Class<? extends Item> entryClass, AlertLayerHolder alertLayer) {
        this.activity = activity;
        this.container = container;
        this.entryClass = entryClass;
        this.alertLayer = alertLayer;
        current = this;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public PageStack getPageStack() {
        return pageStack;
    }

    public AlertLayerHolder getAlertLayer() {
        return alertLayer;
    }

    /** When (elapsed ms) each step of a web page's set-up happened, and the URLs web pages loaded. */
    public final Map<String, Long> marks = new LinkedHashMap<>();
    public final List<String> loadedUrls = new ArrayList<>();

    public void markWebViewCreateStart() {
        marks.put("webViewCreateStart", SystemClock.elapsedRealtime());
    }

    public void markWebViewCreateEnd() {
        marks.put("webViewCreateEnd", SystemClock.elapsedRealtime());
    }

    public void markJsBindStart() {
        marks.put("jsBindStart", SystemClock.elapsedRealtime());
    }

    public void markJsBindEnd() {
        marks.put("jsBindEnd", SystemClock.elapsedRealtime());
    }

    public void onLoadUrl(String url) {
        loadedUrls.add(url);
    }

    /** The URL a web page loads for the one it was given (the same URL). */
    public String processUrl(String url) {
        return url;
    }

    public PageLifecycle getPageLifecycle() {
        return pageLifecycle;
    }

    public Page getCurrentPage() {
        Item top = pageStack.getTopItem();
        return top == null ? null : top.getPage();
    }

    public Page startPage(Class<? extends Page> pageClass, Bundle2 bundle) {
        Page page;
        Item item;
        try {
            // The page class needs a no-argument constructor; any reflective failure becomes an
            // IllegalArgumentException naming the class.
            page = pageClass.getDeclaredConstructor().newInstance();
            item = entryClass.getConstructor(Page.class).newInstance(page);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot open page " + pageClass.getName(), e);
        }
        // Pages opened here always have a bundle, even when the caller passed null.
        page.bundle = bundle != null ? bundle : new Bundle2();
        page.pageManager = this;
        // Read before the push, because afterwards getCurrentPage would return the new page.
        Page below = getCurrentPage();
        pageStack.items.add(item);
        // Committed synchronously. Allowing state loss avoids the exception that a commit after
        // the activity saved its state would throw.
        activity.getSupportFragmentManager().beginTransaction()
                .add(container.getId(), page).commitNowAllowingStateLoss();
        // The lower page's view is set to GONE rather than its fragment being removed, so it keeps
        // its state for when it returns to the top.
        setVisible(below, false);
        if (ListenerRegistry.getPageListener() != null) {
            ListenerRegistry.getPageListener().onPageLifecycle(page);
        }
        if (below != null) {
            PageEventBus.dispatchHide(below);
        }
        // The order is: the global page listener, then hide for the page below, then show for the
        // new page.
        PageEventBus.dispatchShow(page);
        return page;
    }

    public void finishPage(Page page) {
        // Searches from the top and removes only the last entry for this page, so closing a page
        // below the top also works.
        for (int i = pageStack.items.size() - 1; i >= 0; i--) {
            if (pageStack.items.get(i).getPage() == page) {
                pageStack.items.remove(i);
                break;
            }
        }
        // Cleared first, so finish and dismissAlert on this page do nothing from here on.
        page.pageManager = null;
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNowAllowingStateLoss();
        PageEventBus.dispatchHide(page);
        // The page's listeners are dropped right after its hide event, so they receive nothing
        // later.
        PageEventBus.removeListeners(page);
        PageEventBus.clearListeners(page);
        // The new top is made visible and told it shows; on an empty stack both steps do nothing.
        setVisible(getCurrentPage(), true);
        if (getCurrentPage() != null) {
            PageEventBus.dispatchShow(getCurrentPage());
        }
        // The opener hears last, after the stack and events have settled. For example, request
        // code 7 with setResult(OK, data) arrives as onResult(7, OK, data); without setResult it
        // arrives as CANCEL with null.
        if (page.opener != null) {
            page.opener.onResult(page.requestCode, page.resultType, page.resultData);
        }
    }

    private static void setVisible(Page page, boolean visible) {
        // The view is null before the fragment creates it or after it is destroyed, and then
        // nothing changes.
        if (page != null && page.getView() != null) {
            page.getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The activity's lifecycle as the pages see it: the last state it passed on.
     */
    public class PageLifecycle {
        /**
         * Only a record of the last callback. Only resume and pause notify anyone, and only the
         * current top page.
         */
        public String state = "created";

        public void onStart() {
            state = "started";
        }

        public void onResume() {
            state = "resumed";
            if (getCurrentPage() != null) {
                PageEventBus.dispatchActivityResume(getCurrentPage());
            }
        }

        public void onPause() {
            state = "paused";
            if (getCurrentPage() != null) {
                PageEventBus.dispatchActivityPause(getCurrentPage());
            }
        }

        public void onStop() {
            state = "stopped";
        }

        public void onDestroy() {
            state = "destroyed";
        }
    }
}
