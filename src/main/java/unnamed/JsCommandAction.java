/*
 * Forwards the "body" object of a bridge message, as JSON text, to the BridgeContract service.
 */
package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONObject;

public class JsCommandAction extends JsAction{
    @Override
    public void execute(JSONObject jsonObject, JsActionRequest request) {
        JavaScriptMethods js = getJsMethods();
        if(jsonObject==null||js==null)
            return;
        JSONObject body=jsonObject.optJSONObject("body");
        // A missing body, or one that is not an object, sends nothing.
        if(body!=null){
            ServiceLocator.getService(BridgeContract.class).sendJson(body.toString());
        }
    }
}
