/*
 * A base presenter whose getters the page reads to set itself up for one URI; subclasses override
 * only what differs. attachPage links the page so that overrides can reach it through the
 * protected field.
 */
package unnamed;

import android.net.Uri;
import android.view.View;

/**
 * The web page's presenter: what the page shows for its URL. The defaults: title bar and loading
 * shown, no bottom bar, no second back button, no right action, back/forward/reload allowed.
 */
public class DefaultClickableItem {
    /** The title bar's right action. */
    public interface ClickAction {
        String getActionText();

        /** True when the click was handled. */
        boolean onClick(View view);
    }

    /**
     * Fixed at construction; overrides decide their answers from it.
     */
    protected final Uri uri;
    /**
     * Untyped and null until attachPage runs, so overrides must not read it during construction.
     */
    protected Object page;

    public DefaultClickableItem(Uri uri) {
        this.uri = uri;
    }

    /**
     * Replaces any earlier page, and nothing checks its type.
     */
    public void attachPage(Object page) {
        this.page = page;
    }

    public boolean isRequestFocusOnPageFinished() {
        return false;
    }

    public boolean isShowTitleBar() {
        return true;
    }

    /**
     * Null means no fallback title is supplied.
     */
    public String getDefaultTitle() {
        return null;
    }

    public boolean isShowLoading() {
        return true;
    }

    public boolean isSupportMultiTab() {
        return false;
    }

    public boolean isShowBottomBar() {
        return false;
    }

    public boolean isShowExBackButton() {
        return false;
    }

    public ClickAction getRightAction() {
        return null;
    }

    public boolean isBackIntercepted() {
        return false;
    }

    public boolean isPageBackDisabled() {
        return false;
    }

    public boolean isPageForwardDisabled() {
        return false;
    }

    public boolean isPageReloadDisabled() {
        return false;
    }

    // Hooks a presenter (UriParams) overrides; the page calls none of them.
    public void dispatch(int requestCode, PageResult.ResultType action, Bundle2 options) {
    }

    public boolean isFullScreen() { return false; }
    public boolean isLandscape() { return false; }
    public boolean shouldPreload() { return false; }
    public boolean isOfflineMode() { return false; }
}
