package com.valdevia.jsaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Provisional (the web page's JS interface belongs to the web page work): only the call JsBridge
 * makes. Keeps each (callback, json) sent to the page's script.
 */
public class JavaScriptMethods {
    public final List<String[]> sent = new ArrayList<>();

    public void callJs(String callbackId, String json) {
        sent.add(new String[]{callbackId, json});
    }
}
