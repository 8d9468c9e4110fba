/*
 * Forwards one statistics event to the script bridge's log channel, tagged "stats"; params become
 * JSON text, and null params become the text "null".
 */
package unnamed;

import org.json.JSONObject;

/**
 * Statistics events (category, event, params), sent to the page scripts' log channel.
 */
public class StatsReporter {
    public static void report(String category, String event, JSONObject params) {
        JsBridge.getInstance().sendLog(category, event, "stats", String.valueOf(params));
    }
}
