package com.valdevia.widget.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.widget.RelativeLayout;

/**
 * The web page's web view holder: one WebView (the current tab) filling the layout, with the
 * calls the page makes on it.
 */
public class MultiTabWebView extends RelativeLayout {
    /** The page that shows the web view. */
    public interface MultiTabHandle {
        boolean isFullScreen();
    }

    protected final WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    public MultiTabWebView(Context context) {
        super(context);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebView getCurrentWebView() {
        return webView;
    }

    @SuppressLint("JavascriptInterface")
    public void addJavaScriptInterface(Object object, String name) {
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
