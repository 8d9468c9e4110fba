package unnamed;

import android.util.Log;

/**
 * The app's log: messages go to logcat.
 */
public class Logger5 {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logException(Throwable e) {
        Log.e("Logger5", "exception", e);
    }
}
