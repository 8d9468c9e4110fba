/*
 * Wraps the code in a JSON object and sends it to StatsReporter under the "page" category, with
 * the given event name.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page show/hide reports (event and the code of the path that sent it), to the statistics.
 */
public class ReportLogger {
    public static void report(String event, String code) {
        JSONObject params = new JSONObject();
        // If the put fails, the error is logged and the event is still reported, with empty
        // params.
        try {
            params.put("code", code);
        } catch (JSONException e) {
            Logger5.logError(e);
        }
        StatsReporter.report("page", event, params);
    }
}
