/*
 * Each update step or event becomes one space-separated line that is handed to EventLogger.
 * buildBundleData flattens the groups of an update answer into one bundle list for such reports. A
 * request id from newRequestId ties together the lines that belong to one update.
 */
package unnamed;

import android.text.TextUtils;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Logs the steps of a bundle update under the request id they belong to. */
public final class UpdateTracker {
    private UpdateTracker() {
    }

    public static String newRequestId() {
        return UUID.randomUUID().toString();
    }

    public static void report(int step, int result, String message, boolean manual, String requestId) {
        EventLogger.log("ajxUpdate", step + " " + result + " " + message + " manual:" + manual + " " + requestId);
    }

    public static void reportWithData(int step, int result, String message, boolean manual, String requestId, JSONObject data) {
        // The data object is appended to the message as its JSON text, so the message "ok" becomes
        // "ok {"bundles":[]}".
        report(step, result, message + " " + data, manual, requestId);
    }

    public static void track(String event, String action, JSONObject params) {
        EventLogger.log(event, action + " " + params);
    }

    /** The bundles an update answer offers: name, file and version of each. */
    public static JSONObject buildBundleData(String data, boolean withVersion, boolean withUrl) {
        JSONObject result = new JSONObject();
        try {
            JSONArray bundles = new JSONArray();
            // Empty data gives no groups, so the result is {"bundles":[]}. Malformed JSON throws,
            // is reported, and leaves the result an empty object with no bundles key.
            JSONArray groups = TextUtils.isEmpty(data) ? null : new JSONObject(data).optJSONArray("groups");
            for (int i = 0; groups != null && i < groups.length(); i++) {
                // A group with no bundles array is skipped. Missing bundle fields read as empty
                // strings through optString, so every item still has its name and fileName keys.
                JSONArray list = groups.getJSONObject(i).optJSONArray("bundles");
                for (int j = 0; list != null && j < list.length(); j++) {
                    JSONObject bundle = list.getJSONObject(j);
                    JSONObject item = new JSONObject().put("name", bundle.optString("name")).put("fileName", bundle.optString("fileName"));
                    if (withVersion) {
                        item.put("version", bundle.optString("version"));
                    }
                    if (withUrl) {
                        item.put("url", bundle.optString("url"));
                    }
                    bundles.put(item);
                }
            }
            result.put("bundles", bundles);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return result;
    }
}
