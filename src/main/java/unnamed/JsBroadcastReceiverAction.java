/*
 * Handles a script request to add or remove a native broadcast receiver for the calling page. It
 * returns silently unless the script bridge, its page context, that context's data and a non-empty
 * "key" are all present. It then announces the request on JsBridge as a "jsAction" event. After
 * that it adds or removes a receiver on NativeEventBus under the key, tied to the page through the
 * string form of the context data.
 */
package unnamed;

import android.text.TextUtils;

import com.valdevia.jsaction.JavaScriptMethods;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册/移除 JS 广播接收者
 */
public class JsBroadcastReceiverAction extends JsAction {

    public JsBroadcastReceiverAction() {}


    @Override
    public void execute(JSONObject data, JsActionRequest request) throws JSONException {
        JavaScriptMethods javaScriptMethods = getJsMethods();
        if (javaScriptMethods == null) {
            return;
        }
        if (javaScriptMethods.getJsActionContext() == null) {
            return;
        }
        Object object = javaScriptMethods.getJsActionContext().getData();
        if (object == null) {
            return;
        }
        String key = data.optString("key");
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Unlike the optional fields, a missing "intent" throws JSONException out of execute.
        String intent = data.getString("intent");
        String hash = data.optString("hash");
        Map<String, String> map = new HashMap<>();
        map.put("action", "addBroadcastReceiver");
        map.put("key", key);
        map.put("hash", hash);
        map.put("param", data.toString());
        map.put("intent", intent);
        map.put("callback", request.callback);
        map.put("_action", request.action);
        ServiceLocator.get(JsBridge.class).sendEvent("jsAction", map);

        String hashName = object.toString();
        if ("removeReceiver".equals(intent)) {
            NativeEventBus.getInstance().removeReceiver(key, hashName, hash);
        } else if ("addReceiver".equals(intent)) {
            ReceiverCallback callBack = new ReceiverCallback(hash, javaScriptMethods, request);
            NativeEventBus.getInstance().addReceiver(key, hashName, callBack);
        }
    }
}
