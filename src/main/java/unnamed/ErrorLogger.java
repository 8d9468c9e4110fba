package unnamed;

import android.util.Log;

/**
 * Logs caught exceptions and debug lines to the Android log.
 */
public class ErrorLogger {
    private static final String TAG = "app";

    public static void log(Throwable e) {
        Log.e(TAG, "error", e);
    }

    public static void logError(Throwable e) {
        Log.e(TAG, "error", e);
    }

    public static void error(Throwable e) {
        Log.e(TAG, "error", e);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, "exception", e);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
