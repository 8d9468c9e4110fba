/*
 * Wraps one android WebView that fills this RelativeLayout and passes navigation, loading and
 * settings calls straight to it. The page sets it up after construction: setUICreator may add a
 * progress bar, and setWebSettings replaces the default settings. The escape listener, multi-tab
 * flag, handle and cache are kept for the page to read back. destroy releases the WebView, and
 * nothing else should be called on it afterwards.
 */
package com.valdevia.widget.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import unnamed.WebViewCache;
import unnamed.WebViewSettings;
import unnamed.WebViewUiCreator;

/**
 * The web page's web view holder: one WebView (the current tab) filling the layout, with the
 * calls the page makes on it.
 */
public class MultiTabWebView extends RelativeLayout {
    /** The page that shows the web view. */
    public interface MultiTabHandle {
        boolean isFullScreen();

        MultiTabWebView getCurrentWebView();

        /** False for a URL whose pages are not kept. */
        boolean isUrlCacheable(String url);
    }

    /** Told the URL an H5 replacement loads instead of the asked one. */
    public interface H5EscapeListener {
        void onH5Escape(String url);
    }

    /**
     * Created once in the constructor and never replaced, so getCurrentWebView always returns this
     * same instance.
     */
    protected final WebView webView;
    private ProgressBar progressBar;
    private H5EscapeListener h5EscapeListener;
    private final WebViewCache webViewCache = new WebViewCache();
    private boolean supportMultiTab;
    private MultiTabHandle multiTabHandle;

    @SuppressLint("SetJavaScriptEnabled")
    public MultiTabWebView(Context context) {
        super(context);
        webView = new WebView(context);
        // JavaScript is on from the start; setWebSettings can turn it off later.
        webView.getSettings().setJavaScriptEnabled(true);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Adds the creator's progress bar, laid out by the creator or else over the top. */
    public void setUICreator(WebViewUiCreator creator) {
        progressBar = creator.createProgressBar();
        // A null bar adds nothing. The class adds the bar itself only when the creator's
        // layoutViews returns false. Added after the WebView with no position rules, the bar sits
        // at the top and draws over it.
        if (progressBar != null && !creator.layoutViews(this, webView, progressBar)) {
            addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setH5EscapeListener(H5EscapeListener listener) {
        h5EscapeListener = listener;
    }

    public H5EscapeListener getH5EscapeListener() {
        return h5EscapeListener;
    }

    public void setSupportMultiTab(boolean supportMultiTab) {
        this.supportMultiTab = supportMultiTab;
    }

    public boolean isSupportMultiTab() {
        return supportMultiTab;
    }

    public void setMultiTabHandle(MultiTabHandle handle) {
        multiTabHandle = handle;
    }

    public MultiTabHandle getMultiTabHandle() {
        return multiTabHandle;
    }

    public WebViewCache getWebViewCache() {
        return webViewCache;
    }

    /** Applies the settings to the current web view. */
    public void setWebSettings(WebViewSettings settings) {
        webView.getSettings().setJavaScriptEnabled(settings.isJavaScriptEnabled());
        webView.getSettings().setDomStorageEnabled(settings.isDomStorageEnabled());
        webView.getSettings().setLoadsImagesAutomatically(settings.isLoadImages());
        // A null user agent keeps the WebView's current one.
        if (settings.getUserAgent() != null) {
            webView.getSettings().setUserAgentString(settings.getUserAgent());
        }
    }

    /** Loads a URL in place of the current page (it replaces the page, no tab is added). */
    public void reloadNewUrl(String url) {
        // The back history is cleared before the load, so going back does not return to pages
        // visited earlier.
        webView.clearHistory();
        webView.loadUrl(url);
    }

    public WebView getCurrentWebView() {
        return webView;
    }

    @SuppressLint("JavascriptInterface")
    public void addJavaScriptInterface(Object object, String name) {
        // WebView makes the object visible to scripts only from the next page load onward.
        webView.addJavascriptInterface(object, name);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public void reload() {
        webView.reload();
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public boolean canGoForward() {
        return webView.canGoForward();
    }

    public void goForward() {
        webView.goForward();
    }

    public void destroy() {
        webView.destroy();
    }
}
