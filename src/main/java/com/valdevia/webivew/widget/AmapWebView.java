/*
 * Adds one stored flag to MultiTabWebView and otherwise behaves as it does.
 */
package com.valdevia.webivew.widget;

import android.content.Context;

import com.valdevia.widget.webview.MultiTabWebView;

/** The app's web view: a MultiTabWebView that may take focus when a page finishes. */
public class AmapWebView extends MultiTabWebView {
    /**
     * False until set; this class only stores it and hands it back.
     */
    private boolean requestFocusOnPageFinished;

    public AmapWebView(Context context) {
        super(context);
    }

    public void setIsRequestFocusOnPageFinished(boolean requestFocus) {
        requestFocusOnPageFinished = requestFocus;
    }

    public boolean isRequestFocusOnPageFinished() {
        return requestFocusOnPageFinished;
    }
}
