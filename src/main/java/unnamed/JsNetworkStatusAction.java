/*
 * Answers a script request with a yes/no flag from ClipboardUtils, chosen by "channelId". It
 * replies to the request's callback with the request action and the flag. No reply is sent when
 * the bridge, a ready page, the data or the request is missing.
 */
package unnamed;

import com.valdevia.global.AMapAppGlobal;
import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

public class JsNetworkStatusAction extends JsAction {

    public JsNetworkStatusAction() {}


    @Override
    public void execute(JSONObject data, JsActionRequest request) throws JSONException {
        JavaScriptMethods javaScriptMethods = getJsMethods();
        if (javaScriptMethods == null) {
            return;
        }
        PageHost pageHost = javaScriptMethods.getJsActionContext();
        if (pageHost == null || !pageHost.isReady() || data == null || request == null) {
            return;
        }

        int id = data.optInt("channelId", 0);
        boolean state = false;
        // Channel 1 uses the no-argument check and channel 2 the check given the application. Any
        // other id, including the default 0, replies false.
        if (id == 1) {
            state = ClipboardUtils.hasText();
        } else if (id == 2) {
            state = ClipboardUtils.hasText(AMapAppGlobal.getApplication());
        }

        JSONObject object = new JSONObject();
        object.put("_action", request.action);
        object.put("result", state);
        javaScriptMethods.callJs(request.callback, object.toString());
    }
}
