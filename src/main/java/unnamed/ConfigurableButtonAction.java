package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONObject;

/**
 * Installs a button whose label is "buttonText" and whose click sends the "function" object back
 * to JS.
 */
public class ConfigurableButtonAction extends JsAction {
    @Override
    public void execute(JSONObject params, JsActionRequest request) {
        JavaScriptMethods jsMethods = getJsMethods();
        if (jsMethods != null) {
            jsMethods.setActionConfigurable(new ActionConfigurable() {
                @Override
                public String getText() {
                    // Read from params on every call. A missing key yields an empty string.
                    return params.optString("buttonText");
                }

                @Override
                public boolean onClick() {
                    boolean clickHandled = false;
                    final JSONObject functionObj = params.optJSONObject("function");
                    // Without a "function" object or a request, the click is reported as
                    // unhandled.
                    if (functionObj != null && request != null) {
                        JavaScriptMethods jsMethods = getJsMethods();
                        jsMethods.send(functionObj.toString(), request.callbackId);
                        clickHandled = true;
                    }
                    return clickHandled;
                }

                @Override
                public String getDescription() {
                    return null;
                }
            });
        }
    }
}
