package unnamed;

import android.util.Log;

/**
 * Provisional (issue 3 builds Logger5): writes to the system log.
 */
public class Logger5 {
    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logException(Throwable e) {
        Log.e("Logger5", "exception", e);
    }
}
