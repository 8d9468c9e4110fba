/*
 * Turns a page URI's query parameters into display options for a clickable page item: title,
 * title-bar and loading-indicator visibility. Values are read once in the constructor or on demand
 * through getQueryParam, and the other display switches are fixed.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

public final class UriParams extends DefaultClickableItem {
    public Uri uri;
    public String hideTitle;
    public String hideProgress;

    public UriParams(Uri uri) {
        super(uri);
        this.uri = uri;
        // open_immersion overrides hide_title whenever it is non-empty; for example
        // hide_title=1&open_immersion=0 leaves "0", so the title bar is shown.
        this.hideTitle = getQueryParam(uri, "hide_title");

        String openImmersion = getQueryParam(uri, "open_immersion");
        if (TextUtils.isEmpty(hideTitle)) {
            hideTitle = openImmersion;
        } else if (!TextUtils.isEmpty(openImmersion)) {
            hideTitle = openImmersion;
        }

        this.hideProgress = getQueryParam(uri, "hide_progress");
    }

    @Override
    public void dispatch(int requestCode, PageResult.ResultType navigationAction, Bundle2 options) {
        ((Page) page).onResult(requestCode, navigationAction, options);
    }

    @Override
    public String getDefaultTitle() {
        String title = getQueryParam(uri, "title");
        // Only a missing key falls back; "title=" yields an empty title rather than the default.
        if (title == null) {
            title = super.getDefaultTitle();
        }

        return title;
    }

    @Override
    public boolean isShowTitleBar() {
        if (TextUtils.isEmpty(hideTitle)) {
            return true;
        }

        // Only the exact value "1" hides the bar; "true" or "yes" still show it.
        return !TextUtils.equals(hideTitle, "1");
    }

    @Override
    public boolean isShowLoading() {
        if (TextUtils.isEmpty(hideProgress)) {
            return true;
        }

        // Same rule as the title bar: only "1" hides the loading indicator.
        return !TextUtils.equals(hideProgress, "1");
    }

    /**
     * Reads a query parameter from {@code uri}, falling back to parsing the raw query string
     * when the parsed value is empty.
     */
    public final String getQueryParam(Uri uri, String key) {
        // An opaque URI such as "mailto:x?title=a" has no parseable query, so every key reads as
        // null.
        if (uri.isOpaque()) {
            //Opaque URI can't be parsed correctly....
            return null;
        }

        String value = uri.getQueryParameter(key);
        if (TextUtils.isEmpty(value)) {
            //fallback to retrieve the value from the raw query string
            String url = uri.toString();
            // A "?" at index 0 is ignored, since the check requires a positive index.
            if (url.indexOf("?") > 0) {
                int index = url.indexOf("?");
                String query = url.substring(index + 1);
                // Re-parses the raw query behind the server host so that getQueryParameter
                // can decode it.
                final Uri configDump = Uri.parse(AppConfigAccessor.getConfigDump() + "?" + query);
                value = configDump.getQueryParameter(key);
            }
        }

        return value;
    }

    @Override
    public boolean isFullScreen() {
        // The remaining switches ignore the URI and return fixed values.
        return false;
    }

    @Override
    public boolean isLandscape() {
        return false;
    }

    @Override
    public ClickAction getRightAction() {
        return null;
    }

    @Override
    public boolean shouldPreload() {
        return false;
    }

    @Override
    public boolean isOfflineMode() {
        return false;
    }
}
