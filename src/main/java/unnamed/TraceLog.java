/*
 * Joins step and data with a single space and logs them under the tag through EventLogger.
 */
package unnamed;

/** Logs a step of a background job: its tag, the step and its data. */
public final class TraceLog {
    private TraceLog() {
    }

    public static void log(String tag, String step, String data) {
        EventLogger.log(tag, step + " " + data);
    }
}
