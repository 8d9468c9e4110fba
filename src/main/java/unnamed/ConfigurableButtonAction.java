package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Installs a button whose label is "buttonText" (colour "textColor") and whose click sends the
 * "function" object back to JS, or, without one, the event h5NavRightButtonClick to the page's script.
 */
public class ConfigurableButtonAction extends JsAction {
    @Override
    public void execute(JSONObject params, JsActionRequest request) {
        JavaScriptMethods jsMethods = getJsMethods();
        if (jsMethods != null) {
            jsMethods.setActionConfigurable(new ActionConfigurable() {
                @Override
                public String getButtonText() {
                    // Read from params on every call. A missing key yields an empty string.
                    return params.optString("buttonText");
                }

                @Override
                public boolean onClick() {
                    boolean clickHandled = false;
                    final JSONObject functionObj = params.optJSONObject("function");
                    // A "function" object runs as a call with the request's callback; without one
                    // the page's script gets h5NavRightButtonClick; without a request the click is
                    // reported as unhandled.
                    if (functionObj != null && request != null) {
                        JavaScriptMethods jsMethods = getJsMethods();
                        jsMethods.send(functionObj.toString(), request.callback);
                        clickHandled = true;
                    } else if (request != null) {
                        Map<String, String> event = new HashMap<>();
                        event.put("_action", request.action);
                        ServiceLocator.get(JsBridge.class).sendEvent("h5NavRightButtonClick", new JSONObject(event));
                        clickHandled = true;
                    }
                    return clickHandled;
                }

                @Override
                public String getTextColor() {
                    return params.optString("textColor");
                }
            });
        }
    }
}
