/*
 * Exposes two send overloads to the page's script and passes each call unchanged to
 * JavaScriptMethods.
 */
package unnamed;

import android.webkit.JavascriptInterface;

import com.valdevia.jsaction.JavaScriptMethods;

/** The object the web page's script reaches as "jsInterface": its calls go to the page's JavaScriptMethods. */
public class JsInterface {
    private final JavaScriptMethods jsMethods;

    public JsInterface(JavaScriptMethods jsMethods) {
        this.jsMethods = jsMethods;
    }

    /** A JS action call: {"action": name, "callback": fn, ...}. */
    @JavascriptInterface
    public void send(String json) {
        jsMethods.send(json);
    }

    /**
     * Variant where the callback name is given apart from the JSON.
     */
    @JavascriptInterface
    public void send(String json, String callback) {
        jsMethods.send(json, callback);
    }
}
