/*
 * Wraps a multi-tab web view as an ajx element whose properties go through WebViewSafeProperty.
 * Content is loaded into the inner web view. A refused address is reported to the page's script as
 * an error event that carries that address.
 */
package com.valdevia.ajx3.views;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.widget.property.BaseProperty;
import com.autonavi.minimap.ajx3.widget.view.ViewExtension;
import com.valdevia.widget.webview.MultiTabWebView;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.WebViewSafeProperty;

/** The AJX page's web view element: loads what its property gives it and tells the script of a refused URL. */
public class Ajx3WebView extends MultiTabWebView implements ViewExtension {
    private final IAjxContext ajxContext;
    private final WebViewSafeProperty property;

    public Ajx3WebView(IAjxContext context) {
        super(context.getNativeContext());
        ajxContext = context;
        property = new WebViewSafeProperty(this, context);
    }

    @Override
    public BaseProperty<?> getProperty() {
        return property;
    }

    public void loadData(String data, String mimeType, String encoding) {
        // Delegates straight to the inner webView field inherited from MultiTabWebView.
        webView.loadData(data, mimeType, encoding);
    }

    /** The element's error event to the page's script: its URL was refused. */
    public void invokeJsError() {
        JSONObject error = new JSONObject();
        try {
            // org.json's put throws only for a null name or a non-finite number, so the wrap is
            // not expected to fire here. A null src removes the key, and the payload is then {}.
            error.put("url", property.src);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Example: with src "page.html", this sends {"url":"page.html"} as the "error" event to
        // the node whose id the property holds.
        ajxContext.invokeJsEvent("error", property.getNodeId(), error.toString(), null);
    }
}
