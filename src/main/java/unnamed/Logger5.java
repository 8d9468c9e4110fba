package unnamed;

import android.util.Log;

/** The app's log. */
public class Logger5 {
    public static void logException(Throwable e) {
        Log.w("Logger5", e);
    }
}
