package com.valdevia.ajx3.views;

import android.content.Context;

import com.valdevia.widget.webview.MultiTabWebView;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsBridge;
import unnamed.ServiceLocator;

/** The AJX page's web view element: loads what its property gives it and tells the script of a refused URL. */
public class Ajx3WebView extends MultiTabWebView {
    public Ajx3WebView(Context context) {
        super(context);
    }

    public void loadData(String data, String mimeType, String encoding) {
        webView.loadData(data, mimeType, encoding);
    }

    /** The element's error event to the page's script: its URL was refused. */
    public void invokeJsError() {
        JSONObject error = new JSONObject();
        try {
            error.put("action", "error");
            error.put("url", getUrl());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ServiceLocator.get(JsBridge.class).sendEvent("webview", error.toString());
    }
}
