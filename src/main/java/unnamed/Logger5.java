/*
 * Sends every call to android.util.Log. The Throwable overloads log under the fixed tag "app" with
 * a short label, and the tag-and-message overloads pass both through unchanged. Several names do
 * the same thing: report and reportError share the label "report", logError and error with a
 * Throwable share "error", and info, logInfo and log all log at INFO.
 */
package unnamed;

import android.util.Log;

/**
 * The app's log: messages and caught exceptions go to the Android log.
 */
public class Logger5 {
    private static final String TAG = "app";

    public static void logError(Throwable e) {
        Log.e(TAG, "error", e);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, "exception", e);
    }

    public static void logThrowable(Throwable e) {
        Log.e(TAG, "throwable", e);
    }

    public static void printStackTrace(Throwable e) {
        Log.e(TAG, "stack", e);
    }

    /**
     * Writes only to the Android log; nothing else is reported here.
     */
    public static void report(Throwable e) {
        Log.e(TAG, "report", e);
    }

    public static void reportError(Throwable e) {
        Log.e(TAG, "report", e);
    }

    public static void error(Throwable e) {
        Log.e(TAG, "error", e);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
