/*
 * Writes tagged messages to the Android log at info level.
 */
package unnamed;

import android.util.Log;

/** Writes the app's tagged events to the log. */
public class EventLogger {
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
