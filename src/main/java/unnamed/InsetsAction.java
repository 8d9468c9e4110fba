/*
 * Replies to a JavaScript bridge request with safe-area insets as a JSON object of left, top,
 * right and bottom. Only the top value is measured, from the status bar height; the other three
 * are always 0.
 */
package unnamed;

import com.valdevia.global.AMapAppGlobal;
import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全区域相关逻辑
 */
public class InsetsAction extends JsAction {
    @Override
    public void execute(JSONObject jsonObject, JsActionRequest request) throws JSONException {
        if (request == null) return;
        JavaScriptMethods jsMethods = getJsMethods();
        if (jsMethods == null) return;
        PageHost jsActionContext = jsMethods.getJsActionContext();
        // A reply is sent only once the page host exists and reports ready; otherwise the request
        // is ignored and no callback fires.
        if (jsActionContext == null || !jsActionContext.isReady()) return;

        JSONObject resultJson = new JSONObject();
        resultJson.put("_action", request.action);
        resultJson.put("left", 0);
        // The height is computed from the application context, not from the page's own window.
        resultJson.put("top", ClipboardUtils.getStatusBarHeight(AMapAppGlobal.getApplication()));
        resultJson.put("right", 0);
        resultJson.put("bottom", 0);
        jsMethods.callJs(request.callback, resultJson.toString());
    }
}
