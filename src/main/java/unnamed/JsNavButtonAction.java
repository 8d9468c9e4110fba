/*
 * Sets up the page's right navigation button from a bridge message. Text and colour are read from
 * the message each time the button asks for them. A click dispatches an "h5NavRightButtonClick"
 * event carrying the request's action.
 */
package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Js bridge nav button action
 * 
 */
public class JsNavButtonAction extends JsAction {

    @Override
    public void handle(final JSONObject jsObject, final JsActionRequest request) throws JSONException {

        JavaScriptMethods js = getJsMethods();
        if (js == null)
            return;

        ActionConfigurable configInfo = new ActionConfigurable() {
            @Override
            public String getButtonText() {
                // optString gives "" when the key is missing, so the button then gets empty text.
                return jsObject.optString("buttonText");
            }

            @Override
            public boolean onClick() {
                // Without a request there is no action to send, so the click is reported as not
                // handled.
                if (request != null) {
                    JSONObject callbackJsonObject = new JSONObject();
                    try {
                        callbackJsonObject.put("_action", request.action);
                        AjxRouter.getInstance().dispatchEvent("h5NavRightButtonClick", callbackJsonObject.toString());
                        // True tells the button that the click was consumed by the dispatched
                        // event.
                        return true;
                    } catch (JSONException e) {
                        // If building the event fails, the error is reported and the click falls
                        // through to false.
                        ErrorReporter.report(e);
                    }
                }
                return false;
            }

            @Override
            public String getTextColor() {
                return jsObject.optString("textColor");
            }
        };
        js.setActionConfigurable(configInfo);
    }
}
