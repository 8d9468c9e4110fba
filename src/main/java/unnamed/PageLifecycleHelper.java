/*
 * Connects one page's lifecycle and visibility events to its AjxView and to ReportLogger. The
 * constructor registers two listeners with PageEventBus for the page; they keep the paused and
 * wasHidden flags and, for an Ajx3Page, notify the page and report show or hide events. onPageShow
 * and onPageHide are called from outside and turn those flags into the arguments of the AjxView's
 * pageShow and pageHide. unregisterListeners removes the listeners from PageEventBus.
 */
package unnamed;

import com.autonavi.minimap.ajx3.widget.AjxView;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

public class PageLifecycleHelper {
    public AbstractBasePage page;
    public AjxView ajxView;
    /**
     * Passed to the next pageShow and then cleared, so each tag reaches the view once; it is kept
     * while no view is attached.
     */
    public Object tag;
    public boolean paused = false;
    public boolean firstShow = true;
    public boolean wasHidden = false;
    public boolean visible = false;

    public PageLifecycleHelper(AbstractBasePage wrappedPage, AjxView view) {
        // Delegates first so the listeners are registered before the view is set; without a view,
        // onPageShow and onPageHide change only flags.
        this(wrappedPage);
        this.ajxView = view;
    }

    public PageLifecycleHelper(AbstractBasePage wrappedPage) {
        this.page = wrappedPage;

        PageLifecycleListener lifecycleListener = new PageLifecycleListener() {
            @Override
            public void onHideReport() {
                if (page instanceof Ajx3Page) {
                    Ajx3Page ajx3Page = (Ajx3Page) page;
                    if (ajx3Page.getAjxView() != null) {
                        // Lifecycle reports carry "1" and visibility reports carry "2", each sent
                        // only when the Ajx3Page has a view.
                        ReportLogger.report("pagehide", "1");
                    }
                }
            }

            @Override
            public void onShowReport() {
                if (page instanceof Ajx3Page) {
                    Ajx3Page ajx3Page = (Ajx3Page) page;
                    if (ajx3Page.getAjxView() != null) {
                        ReportLogger.report("pageshow", "1");
                    }
                }
            }

            @Override
            public void onActivityPause() {
                paused = true;
            }

            @Override
            public void onActivityResume() {
                paused = false;
            }
        };

        PageVisibilityListener visibilityListener = new PageVisibilityListener() {
            @Override
            public void onShow() {
                if (page instanceof Ajx3Page) {
                    Ajx3Page ajx3Page = (Ajx3Page) page;
                    ajx3Page.notifyPageShow();

                    if (ajx3Page.getAjxView() != null) {
                        ReportLogger.report("pageshow", "2");
                    }
                }
            }

            @Override
            public void onHide() {
                wasHidden = true;

                if (page instanceof Ajx3Page) {
                    Ajx3Page ajx3Page = (Ajx3Page) page;
                    ajx3Page.notifyPageHide();

                    if (ajx3Page.getAjxView() != null) {
                        ReportLogger.report("pagehide", "2");
                    }
                }
            }
        };

        PageEventBus.addVisibilityListener(wrappedPage, visibilityListener);
        PageEventBus.addLifecycleListener(wrappedPage, lifecycleListener);
    }

    /**
     * visible is true only for a show that is neither the first one nor the first after a hide.
     * Trace: first show gives false, a second show gives true, a hide event sets wasHidden, and
     * the next show gives false and clears it.
     */
    public void onPageShow() {
        if (firstShow) {
            firstShow = false;
            visible = false;
        } else if (wasHidden) {
            wasHidden = false;
            visible = false;
        } else {
            visible = true;
        }

        if (ajxView != null) {
            ajxView.pageShow(visible, tag);
            tag = null;
        }
    }

    public void onPageHide() {
        // paused holds the last activity pause or resume seen by the lifecycle listener.
        boolean isPause = paused;

        if (ajxView != null) {
            ajxView.pageHide(isPause);
        }
    }

    public void unregisterListeners() {
        PageEventBus.removeListeners(page);
        PageEventBus.clearListeners(page);
    }

    public void setTag(Object o) {
        this.tag = o;
    }

    /**
     * Attaches a helper to a page the stack has just created (its view exists); only the app's
     * pages get one, an AJX page with its view.
     */
    public static PageLifecycleHelper onPageCreated(Page page) {
        // Pages outside AbstractBasePage get null, so callers must handle a null helper.
        if (!(page instanceof AbstractBasePage)) {
            return null;
        }
        if (page instanceof Ajx3Page) {
            return new PageLifecycleHelper((AbstractBasePage) page, ((Ajx3Page) page).getAjxView());
        }
        return new PageLifecycleHelper((AbstractBasePage) page);
    }
}
