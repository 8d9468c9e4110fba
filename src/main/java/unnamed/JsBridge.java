package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import com.autonavi.minimap.ajx3.Ajx;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    public static JsBridge instance;

    public JsActionRequest callbackInfo;

    public JavaScriptMethods jsMethods;

    public static JsBridge getInstance() {
        if (instance == null) {
            instance = new JsBridge();
        }
        return instance;
    }

    public void init(JavaScriptMethods jsMethods, JsActionRequest callbackInfo) {
        this.jsMethods = jsMethods;
        this.callbackInfo = callbackInfo;
    }

    /**
     * Nothing is sent until init has set both fields. The payload looks like {"_action": action,
     * "content": content}.
     */
    public void sendToJs(String content) {
        if (jsMethods != null && callbackInfo != null) {
            JSONObject payload = new JSONObject();
            try {
                payload.put("_action", callbackInfo.action);
                payload.put("content", content);
                jsMethods.callJs(callbackInfo.callback, payload.toString());
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
        }
    }

    /** An app event to the page scripts: name and payload (sent as its text; a map as JSON). */
    public void sendEvent(String event, Object data) {
        Ajx.getInstance().postModuleMessageToAjx(event, String.valueOf(data));
    }

    public void sendEvent(String event, Map<String, String> params) {
        sendEvent(event, new JSONObject(params));
    }

    public void sendToRouter(String router, String message) {
        sendEvent(router, message);
    }

    public void sendMessage(String module, String message) {
        sendEvent(module, message);
    }

    /** A command (name and JSON) to the page scripts. */
    public void sendCommand(String command, String json) {
        sendEvent(command, json);
    }

    /** A call of a script module (name and JSON). */
    public void callJs(String module, String json) {
        sendEvent(module, json);
    }

    /** A logged app event (name and fields) to the page scripts. */
    public void reportEvent(String event, Map<String, String> params) {
        sendEvent(event, new JSONObject(params));
    }

    /** An online alarm (its code and detail) to the page scripts. */
    public void reportAlarm(String code, JSONObject detail, Object extra) {
        sendEvent(code, detail);
    }

    public void postEvent(String event, String data) {
        sendEvent(event, data);
    }

    public void sendError(String event, JSONObject error) {
        sendEvent(event, error);
    }

    /** A module's log line (its tag and JSON text) to the page scripts' log. */
    public void postLog(String tag, String json) {
        sendLog("log", tag, "", json);
    }

    public void sendLog(String type, String tag, String level, String message) {
        JSONObject log = new JSONObject();
        try {
            log.put("type", type);
            log.put("tag", tag);
            log.put("level", level);
            log.put("message", message);
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
        sendEvent("log", log);
    }

    public void sendEventMap(String event, Map<String, String> params) {
        sendEvent(event, new JSONObject(params));
    }

    /** An app event with its label and fields to the page scripts. */
    public void sendEvent(String event, String label, JSONObject params, Object extra) {
        JSONObject data = new JSONObject();
        try {
            data.put("label", label);
            data.put("params", params);
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
        sendEvent(event, data);
    }

    public void debug(String tag, String level, String message) {
        sendLog("debug", tag, level, message);
    }

    /** A tagged log line to the page scripts' log. */
    public void log(String tag, String message) {
        sendLog("log", tag, "", message);
    }
}
