/*
 * Thin static wrappers over android.util.Log.
 */
package unnamed;

import android.util.Log;

/** The long connection's log. */
public class LogUtil {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message, Throwable error, String className, String method) {
        // The class and method names go in front of the message as Class#method, and the
        // throwable's stack trace follows the message.
        Log.e(tag, className + "#" + method + " " + message, error);
    }
}
