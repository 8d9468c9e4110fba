package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * A page of the page stack: a fragment in the activity's page container, opened with a Bundle2 by
 * PageManager and closed by finish.
 */
public abstract class Page extends Fragment implements PageContext {
    Bundle2 bundle;
    PageManager pageManager;

    @Override
    public Bundle2 getBundle() {
        return bundle;
    }

    public PageManager getPageManager() {
        return pageManager;
    }

    public PageType getPageType() {
        return PageType.UNKNOWN_PAGE;
    }

    public View getContentView() {
        return getView();
    }

    /** True when the page handled back itself. */
    public boolean onBackPressed() {
        return false;
    }

    /** The page's URL, from its bundle's "url"; null for a page opened without one. */
    @Override
    public String getUrl() {
        return bundle == null ? null : bundle.getString("url");
    }

    @Override
    public void finish() {
        if (pageManager != null) {
            pageManager.finishPage(this);
        }
    }
}
