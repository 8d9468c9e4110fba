/*
 * Formats with String.format and logs at debug level.
 */
package unnamed;

import android.util.Log;

/** Debug log of the DingTalk share flow. */
public class DingLog {
    public static void log(String format, Object... args) {
        Log.d("DingTalkShare", String.format(format, args));
    }
}
