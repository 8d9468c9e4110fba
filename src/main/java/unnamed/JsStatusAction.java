/*
 * Replies to a status query by calling back with the request's action. It adds result "0" when
 * state is 1 or 2, or when state is 0 with a non-empty id.
 */
package unnamed;

import android.text.TextUtils;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Js bridge status action
 *
 */
public class JsStatusAction extends JsAction {

    @Override
    public void execute(JSONObject jsObject, JsActionRequest request) throws JSONException {

        JavaScriptMethods js = getJsMethods();
        if (js == null)
            return;
        String id = jsObject.optString("id");
        // A missing state reads as 0, so with no id the reply has only "_action"; for example,
        // state 0 with id "" gives no result key.
        int state = jsObject.optInt("state");
        JSONObject callbackJsonObject = new JSONObject();
        callbackJsonObject.put("_action", request.action);
        if ((state == 0 && !TextUtils.isEmpty(id))
                || 1 == state
                || 2 == state) {
            // 返回更新状态
            callbackJsonObject.put("result", "0");
        }
        js.callJs(request.callback, callbackJsonObject.toString());

    }
}
