/*
 * Keeps four web view settings and pushes the whole object to the attached MultiTabWebView
 * whenever a setter actually changes a value. Each setter compares the old and new values first,
 * so repeating a value makes no call, and with no view attached, changes are only stored.
 */
package unnamed;

import com.valdevia.widget.webview.MultiTabWebView;

public class WebViewSettings {

    public void setWebView(MultiTabWebView mWebView) {

        this.webView = mWebView;

    }

    public MultiTabWebView webView;

    public boolean javaScriptEnabled;//是否启用 JavaScript

    public boolean domStorageEnabled;//是否启用本地存储

    public boolean loadImages;//是否加载图片

    public String userAgent;//设置 user agent

    /**
     * Skips the push when nothing changed or no view is set; a view attached later through
     * setWebView is not sent the current values until the next change.
     */
    public final void applyIfChanged( boolean changed ) {
        //不发生改变的话，不用重新设置
        if(!changed)
            return;
        if ( webView != null ) {
            webView.setWebSettings( this );
        }
    }
    public void setJavaScriptEnabled( boolean javaScriptEnabled ) {
        boolean changed = ( this.javaScriptEnabled != javaScriptEnabled );
        this.javaScriptEnabled = javaScriptEnabled;
        applyIfChanged( changed );
    }

    public void setDomStorageEnabled( boolean domStorageEnabled ) {
        boolean changed = ( this.domStorageEnabled != domStorageEnabled );
        this.domStorageEnabled = domStorageEnabled;
        applyIfChanged( changed );
    }

    public void setLoadImages( boolean loadImages ) {
        boolean changed = ( this.loadImages != loadImages );
        this.loadImages = loadImages;
        applyIfChanged( changed );
    }

    public void setUserAgent( String userAgent ) {
        // A null user agent is stored but never counts as a change, so clearing it does not notify
        // the view.
        boolean changed = ( userAgent != null && !userAgent.equals( this.userAgent ) );
        this.userAgent = userAgent;
        applyIfChanged( changed );
    }

    public boolean isJavaScriptEnabled() {
        return javaScriptEnabled;
    }

    public boolean isDomStorageEnabled() {
        return domStorageEnabled;
    }

    public boolean isLoadImages() {
        return loadImages;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
