package unnamed;

import android.util.Log;

/**
 * Provisional: reports a caught exception to the log (issue 5's ErrorReporter.report takes this
 * place when it lands).
 */
public class ErrorReporter2 {
    public static void report(Throwable e) {
        Log.e("ErrorReporter", "caught", e);
    }
}
