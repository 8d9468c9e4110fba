package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    public static JsBridge instance;

    public JsCallback callbackInfo;

    public JavaScriptMethods jsMethods;

    public static JsBridge getInstance() {
        if (instance == null) {
            instance = new JsBridge();
        }
        return instance;
    }

    public void init(JavaScriptMethods jsMethods, JsCallback callbackInfo) {
        this.jsMethods = jsMethods;
        this.callbackInfo = callbackInfo;
    }

    /**
     * Nothing is sent until init has set both fields. The payload looks like {"_action": action,
     * "content": str}.
     */
    public void sendToJs(String str) {
        if (jsMethods != null && callbackInfo != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("_action", callbackInfo.action);
                jsonObject.put("content", str);
                jsMethods.callJs(callbackInfo.callback, jsonObject.toString());
            } catch (JSONException e) {
                ExceptionLogger.log(e);
            }
        }
    }
}
