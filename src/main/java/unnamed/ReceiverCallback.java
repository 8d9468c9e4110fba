/*
 * Turns an event into a JSON message for the page script, holding the request's action, this
 * receiver's hash and the event as text, and passes it to callJs with the request's callback. A
 * JSON failure is logged and the script is not called.
 */
package unnamed;

import android.content.Intent;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

/** A page script's broadcast receiver: a broadcast under its key goes to the script's callback. */
public class ReceiverCallback {
    public final String hash;
    private final JavaScriptMethods jsMethods;
    private final JsActionRequest request;

    public ReceiverCallback(String hash, JavaScriptMethods jsMethods, JsActionRequest request) {
        this.hash = hash;
        this.jsMethods = jsMethods;
        this.request = request;
    }

    public void onReceive(Object event) {
        try {
            JSONObject result = new JSONObject();
            result.put("_action", request.action);
            result.put("hash", hash);
            // An Intent is written in its URI form, so its action, data and extras travel as one
            // string. Any other event goes through String.valueOf, so a null event becomes "null".
            result.put("data", event instanceof Intent ? ((Intent) event).toUri(0) : String.valueOf(event));
            jsMethods.callJs(request.callback, result.toString());
        } catch (JSONException e) {
            ErrorLogger.logException(e);
        }
    }
}
