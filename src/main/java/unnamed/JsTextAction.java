/*
 * Decrypts the "text" field with CryptoService and returns it to the script callback as
 * {"_action": action, "result": {"de": text}}.
 */
package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONObject;

public class JsTextAction extends JsAction {

    @Override
    public void execute(JSONObject data, JsActionRequest request) {
        JavaScriptMethods javaScriptMethods = getJsMethods();
        if (javaScriptMethods == null) {
            return;
        }
        // optString yields an empty string when "text" is absent, so decrypt never receives null
        // from here.
        String text = data.optString("text");
        text = ServiceLocator.getService(CryptoService.class).decrypt(text);
        try {
            JSONObject o = new JSONObject();
            o.put("_action", request.action);
            JSONObject result = new JSONObject();
            result.put("de", text);
            o.put("result", result);
            javaScriptMethods.callJs(request.callback, o.toString());
        } catch (Exception e) {
            ExceptionUtils.throwUnlessIgnorable(e);
        }
    }
}
