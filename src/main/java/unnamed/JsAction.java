/*
 * Base class for script-callable actions. The bridge injects JavaScriptMethods through
 * setJsMethods, then calls execute with the parsed call and its request.
 */
package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One action the web page's script can ask for by name. JavaScriptMethods keeps one instance per
 * name and hands it the call's JSON and request; the action replies through
 * getJsMethods().callJs(request.callback, json).
 */
public abstract class JsAction {
    /**
     * Null until setJsMethods runs, so getJsMethods must not be relied on before injection.
     */
    private JavaScriptMethods jsMethods;

    public JavaScriptMethods getJsMethods() {
        return jsMethods;
    }

    public void setJsMethods(JavaScriptMethods jsMethods) {
        this.jsMethods = jsMethods;
    }

    public abstract void execute(JSONObject data, JsActionRequest request) throws JSONException;
}
