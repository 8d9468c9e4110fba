/*
 * Lets JavaScript configure an action button from a params JSON. The button text comes from
 * params, and sendFunctionToJs later sends the "function" object back through the bridge with the
 * caller's callback id.
 */
package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONObject;

public class JsActionConfigurable extends JsAction {
    @Override
    public void bindActionConfigurable(final JSONObject params, final JsCallback info) {
        JavaScriptMethods javaScriptMethods = getJsMethods();
        // Without a bridge nothing is bound and the call returns silently.
        if (javaScriptMethods == null) {
            return;
        }
        javaScriptMethods.setActionConfigurable(new ActionConfigurable() {
            @Override
            public String getIcon() {
                return null;
            }

            @Override
            public String getButtonText() {
                // optString yields an empty string when "buttonText" is absent.
                return params.optString("buttonText");
            }

            @Override
            public boolean sendFunctionToJs() {
                // The result is false only when "function" or the callback is missing; it stays
                // true even when the bridge is gone and nothing is sent.
                boolean result = true;
                JSONObject function = params.optJSONObject("function");
                if (function == null || info == null) {
                    result = false;
                } else {
                    // The bridge is looked up again at send time rather than reused from bind
                    // time.
                    JavaScriptMethods javaScriptMethods = JsActionConfigurable.this.getJsMethods();
                    if (javaScriptMethods != null) {
                        javaScriptMethods.send(new String[]{function.toString(), info.callbackId});
                    }
                }
                return result;
            }
        });
    }
}
