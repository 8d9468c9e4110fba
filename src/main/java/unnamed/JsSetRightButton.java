/*
 * Sets up the right-hand navigation button from page script. It installs a configuration on the
 * script methods object that reads the label and text color from the request each time they are
 * asked for. A click sends an "h5NavRightButtonClick" event carrying the callback's action name.
 * Nothing is installed when no script methods object is available.
 */
package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

public class JsSetRightButton extends JsAction {

    @Override
    public void execute(JSONObject argument, final JsCallback callback) throws JSONException {
        final JavaScriptMethods javaScriptMethods = getJavaScriptMethods();
        if (javaScriptMethods != null) {
            // The configuration keeps the request and callback, so it reads each field when it is
            // asked rather than when this runs; a missing key gives an empty string.
            javaScriptMethods.setActionConfigurable(new ActionConfigurable() {
                @Override
                public String getButtonText() {
                    String buttonText = argument.optString("buttonText");
                    return buttonText;
                }

                @Override
                public boolean onClick() {
                    if (callback != null) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("_action", callback.action);
                            PageEventDispatcher.getInstance().sendEvent("h5NavRightButtonClick", jsonObject.toString());
                            return true;
                        } catch (JSONException e) {
                            ErrorLogger.logException(e);
                        }
                    }
                    return false;
                }

                @Override
                public String getTextColor() {
                    String textColor = argument.optString("textColor");
                    return textColor;
                }
            });
        }
    }

}
