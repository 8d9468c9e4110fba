package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * A page of the page stack: a fragment in the activity's page container, opened with a Bundle2 by
 * PageManager and closed by finish.
 */
public abstract class Page extends Fragment implements PageContext, Dispatcher {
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

    /** What the page hands back when it closes. */
    public enum ResultType { OK, CANCEL }

    public ResultType resultType;
    public Object resultData;

    public void setResult(ResultType resultType, Object resultData) {
        this.resultType = resultType;
        this.resultData = resultData;
    }

    /** Opens a page above this one. */
    @Override
    public void startPage(Class<? extends Page> pageClass, Bundle2 bundle) {
        if (pageManager != null) {
            pageManager.startPage(pageClass, bundle);
        }
    }

    @Override
    public void finish() {
        if (pageManager != null) {
            pageManager.finishPage(this);
        }
    }
}
