/*
 * Base class for stack pages. PageManager fills bundle and pageManager when it opens a page and
 * clears pageManager when it closes it, so calls that use the manager work only while the page is
 * on the stack. startPageForResult marks the new page with its opener and request code. setResult
 * stores what finishPage later passes to the opener's onResult, which is CANCEL with null data
 * unless the page set a result.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * A page of the page stack: a fragment in the activity's page container, opened with a Bundle2 by
 * PageManager and closed by finish. A page opened for result hands its result (setResult) to the
 * opener's onResult when it closes.
 */
public abstract class Page extends Fragment implements PageContext, Dispatcher {
    Bundle2 bundle;
    PageManager pageManager;
    Page opener;
    /**
     * Stays -1 for pages opened with plain startPage, which also have no opener.
     */
    int requestCode = -1;
    PageResult.ResultType resultType = PageResult.ResultType.CANCEL;
    Bundle2 resultData;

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

    /** Back: closes the page, or sends the app to the background when it is the last one. */
    public void onBackPressed() {
        // The size includes this page, so a single page sends the task back instead of closing.
        // pageManager is used without a check, so this needs the page still on the stack.
        if (pageManager.getPageStack().size() > 1) {
            finish();
        } else {
            pageManager.getActivity().moveTaskToBack(true);
        }
    }

    @Override
    public Page startPage(Class<?> pageClass, Bundle2 bundle) {
        return PageLauncher.startPage(this, pageClass, bundle);
    }

    /** Opens a page whose result comes back to this page's onResult with the request code. */
    public Page startPageForResult(Class<?> pageClass, Bundle2 bundle, int requestCode) {
        // The opener and request code are set only after the page is already opened and shown;
        // they matter only when it closes.
        Page page = PageLauncher.startPage(this, pageClass, bundle);
        page.opener = this;
        page.requestCode = requestCode;
        return page;
    }

    public void setResult(PageResult.ResultType resultType, Bundle2 data) {
        this.resultType = resultType;
        this.resultData = data;
    }

    /** The result of a page this page opened for result; CANCEL when it closed without one. */
    public void onResult(int requestCode, PageResult.ResultType resultType, Bundle2 data) {
    }

    /** Shows an alert view in the activity's alert layer, above the pages. */
    public void showAlert(View alert) {
        pageManager.getAlertLayer().container.addView(alert, new FrameLayout.LayoutParams(-1, -1));
    }

    public void dismissAlert(View alert) {
        // A closed page has a null manager, so dismissing after finish does nothing.
        if (pageManager != null) {
            pageManager.getAlertLayer().container.removeView(alert);
        }
    }

    /**
     * Fixed when the instance is created; each opening builds a new instance, so each opening gets
     * its own id.
     */
    private final String traceId = java.util.UUID.randomUUID().toString();

    /** Identifies this opening of the page in the reports made while it shows. */
    public String getTraceId() {
        return traceId;
    }

    /** The page's URL, from its bundle's "url"; null for a page opened without one. */
    @Override
    public String getUrl() {
        return bundle == null ? null : bundle.getString("url");
    }

    @Override
    public void finish() {
        // Null once the page is closed, so a second finish does nothing.
        if (pageManager != null) {
            pageManager.finishPage(this);
        }
    }
}
