/*
 * Wraps a Page for JS actions. isReady requires the page to be added and not being removed, and
 * release drops the reference. After release, finish does nothing and getContext falls back to the
 * application.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.valdevia.global.AMapAppGlobal;

/** The page a web view's JS actions act on: ready while the page is shown, until released. */
public class JsPageHost implements PageHost {
    private Page page;

    public JsPageHost(Page page) {
        this.page = page;
    }

    @Override
    public void release() {
        page = null;
    }

    @Override
    public void finish() {
        if (page != null) {
            page.finish();
        }
    }

    @Override
    public boolean isReady() {
        return page != null && page.isAdded() && !page.isRemoving();
    }

    @Override
    public Object getData() {
        return page;
    }

    @NonNull
    @Override
    public Context getContext() {
        // Falls back to the application context when the page is released or has no context, so
        // the NonNull contract holds.
        return page != null && page.getContext() != null ? page.getContext() : getApplication();
    }

    @NonNull
    @Override
    public Context getApplication() {
        return AMapAppGlobal.getApplication();
    }
}
