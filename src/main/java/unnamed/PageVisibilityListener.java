/*
 * Called by PageEventBus when its page becomes the top page or stops being the top page.
 */
package unnamed;

/**
 * A page coming into view or going out of it.
 */
public interface PageVisibilityListener {
    void onShow();

    void onHide();
}
