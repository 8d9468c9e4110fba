/*
 * Answers a JS request with the current page's "transparent" bundle value, echoing the request's
 * action, through the request's callback.
 */
package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

public class TransparentStatusAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionRequest request) {
        JavaScriptMethods jsMethods = getJsMethods();
        if (jsMethods == null) {
            return;
        }
        PageHost pageHost = jsMethods.getJsActionContext();
        if (pageHost == null) {
            return;
        }
        // No callback is sent unless the host is ready and holds a Page; a Page without a bundle
        // reports an empty string.
        if(pageHost.isReady() && pageHost.getData() instanceof Page){
            Bundle2 bundle = ((Page)pageHost.getData()).getBundle();
            String transparent = bundle != null ? bundle.getString("transparent") : "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("_action", request.action);
                jsonObject.put("transparent", transparent);
                jsMethods.callJs(request.callback, jsonObject.toString());
            } catch (JSONException e) {
                ExceptionUtils.throwUnlessIgnorable(e);
            }
        }
        

    }
}
