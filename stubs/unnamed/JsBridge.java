package unnamed;

import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

/**
 * Provisional copy of the event side of JsBridge (issue 3 builds it in src/main/java; drop this
 * file when that lands): reportEvent/reportAlarm as the face service calls them, written to the log.
 */
public class JsBridge {
    public void reportEvent(String event, Map<String, String> params) {
        Log.i("JsBridge", event + " " + params);
    }

    public void reportAlarm(String code, JSONObject detail, Object extra) {
        Log.w("JsBridge", code + " " + detail);
    }
}
