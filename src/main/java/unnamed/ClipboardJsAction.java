/*
 * Handles a clipboard request from the JavaScript bridge: type 1 copies the "content" string to
 * the clipboard, and type 2 reads the clipboard and sends it back to the page's callback, tagged
 * with the request's action.
 */
package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

public class ClipboardJsAction extends JsAction {
    @Override
    public void execute(JSONObject jsonObject, JsActionRequest jsActionRequest) throws JSONException {
        JavaScriptMethods javaScriptMethods = getJsMethods();
        if (javaScriptMethods == null) {
            return;
        }

        PageHost page = javaScriptMethods.getJsActionContext();
        // Nothing runs until the page host exists and reports ready.
        if (page == null || !page.isReady()) {
            return;
        }
        if (jsonObject == null) {
            return;
        }
        String content = jsonObject.optString("content", "");
        // A missing "type" becomes 0, which matches neither branch, so the call does nothing.
        int type = jsonObject.optInt("type", 0);
        if (type == 1) {
            ClipboardUtils.copyToClipboard(content);
        } else if (type == 2) {
            // The reply is routed by the request's action and callback, so a read without a
            // request is dropped.
            if (jsActionRequest == null) {
                return;
            }
            JSONObject result = new JSONObject();
            result.put("_action", jsActionRequest.action);
            String fromClipboard = ClipboardUtils.getFromClipboard();
            result.put("content", fromClipboard);
            javaScriptMethods.callJs(jsActionRequest.callback, result.toString());
        }
    }
}
