package unnamed;

import android.util.Log;

/**
 * Reports a caught exception under a module and an action code (e.g. "sp", "ge") to the log.
 */
public final class ErrorReporter3 {

    public static void report(Throwable t, String module, String action) {
        Log.e(module, action, t);
    }
}
