/*
 * Buffers events in memory as JSON objects holding the page class name, type and value. flush
 * sends each one to StatsReporter as "system"/"pageEvent" and then empties the buffer. Both
 * methods run under the instance lock.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the main activity's events (screen on/off, network) and flushes them to the statistics.
 */
public class PageEventTracker {
    private static PageEventTracker instance;
    private final List<JSONObject> pending = new ArrayList<>();

    /**
     * The context is neither kept nor used; every caller gets the one process-wide tracker.
     */
    public static synchronized PageEventTracker getInstance(Context context) {
        if (instance == null) {
            instance = new PageEventTracker();
        }
        return instance;
    }

    public synchronized void track(Context context, String type, String value) {
        JSONObject event = new JSONObject();
        try {
            event.put("page", context.getClass().getSimpleName());
            event.put("type", type);
            event.put("value", value);
        } catch (JSONException e) {
            // A failed put is only logged, and the partly filled event is still queued.
            Logger5.logError(e);
        }
        pending.add(event);
    }

    public synchronized void flush() {
        for (JSONObject event : pending) {
            StatsReporter.report("system", "pageEvent", event);
        }
        pending.clear();
    }
}
