/*
 * Builds a JSON object from the intent's data URI and its "owner" extra, and reports it under
 * "system"/"intent".
 */
package unnamed;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports each dispatched intent (its data and owner) to the statistics.
 */
public class IntentTracker {
    public static void track(Intent intent) {
        JSONObject params = new JSONObject();
        try {
            // String.valueOf turns a missing data URI into the text "null".
            params.put("uri", String.valueOf(intent.getData()));
            params.put("owner", intent.getStringExtra("owner"));
        } catch (JSONException e) {
            // A JSON failure is logged, and the partly filled object is still reported.
            Logger5.logError(e);
        }
        StatsReporter.report("system", "intent", params);
    }
}
