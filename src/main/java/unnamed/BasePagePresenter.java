/*
 * Presenter base that holds the page it serves. Every lifecycle hook is a no-op and onKeyDown
 * returns false, so subclasses override only the events they handle.
 */
package unnamed;

import android.view.KeyEvent;

/**
 * A page's presenter: the page framework hands it the page's lifecycle.
 */
public class BasePagePresenter<P> {
    protected final P page;

    public BasePagePresenter(P page) {
        this.page = page;
    }

    /** The page's views exist. */
    public void onPageCreated() {
    }

    /** The page is being destroyed. */
    public void onDestroyPage() {
    }

    /** True when the presenter handled the key. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
