/*
 * Echoes the params value of a bridge request back to JavaScript as text under content, tagged
 * with the request's action and sent through its callback.
 */
package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamsAction extends JsAction {


    @Override
    public void execute(JSONObject jsonObject, JsActionRequest dataContainer) {

        JavaScriptMethods jsMethods = getJsMethods();
        if (jsMethods == null) return;

        // A null payload gets no reply.
        if (jsonObject != null) {
            JSONObject params = new JSONObject();
            try {
                // Whatever params holds, object, array or primitive, is sent as its toString text,
                // so the page receives a string it must parse itself.
                params.put("content", jsonObject.opt("params").toString());
                params.put("_action", dataContainer.action);
                jsMethods.callJs(dataContainer.callback, params.toString());
            } catch (JSONException e) {
                ExceptionUtils.throwUnlessIgnorable(e);
            }
        }
    }

}
